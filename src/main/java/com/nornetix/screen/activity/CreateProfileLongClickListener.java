/*
 * Swallows long presses on a view of the profile form.
 */
package com.nornetix.screen.activity;

import android.view.View;

class CreateProfileLongClickListener implements View.OnLongClickListener {
    final CreateProfileActivity activity;

    CreateProfileLongClickListener(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click, so the view's default long-press behavior does
        // not run.
        return true;
    }
}
