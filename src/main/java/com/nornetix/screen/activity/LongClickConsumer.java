/*
 * Long-click listener for the create profile screen that returns true, marking every long press as
 * handled so the view's default long-press behaviour does not run.
 */
package com.nornetix.screen.activity;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {
    final CreateProfileActivity activity;

    LongClickConsumer(CreateProfileActivity createProfileActivity) {
        this.activity = createProfileActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consume the long click without further action
        return true;
    }
}
