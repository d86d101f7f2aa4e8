/*
 * Long-click handler that always reports the long click as handled and does nothing else, so a
 * long press on its view has no further effect.
 */
package com.nornetix.screen.activity;

import android.view.View;

/**
 * Consumes long clicks.
 */
class MyProfileCountryLongClickListener implements View.OnLongClickListener {
    private final MyProfileActivity activity;

    MyProfileCountryLongClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as handled, so no other handling runs for it.
        return true;
    }
}
