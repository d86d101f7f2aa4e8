package com.nornetix.screen.activity;

import android.view.View;

/**
 * Consumes long clicks.
 */
class MyProfileLongClickListener2 implements View.OnLongClickListener {
    private final MyProfileActivity activity;

    MyProfileLongClickListener2(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as handled, so no other handling runs for it.
        return true;
    }
}
