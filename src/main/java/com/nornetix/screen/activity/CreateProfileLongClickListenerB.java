/*
 * Swallows long presses on another view of the profile form.
 */
package com.nornetix.screen.activity;

import android.view.View;

class CreateProfileLongClickListenerB implements View.OnLongClickListener {
    final CreateProfileActivity activity;

    CreateProfileLongClickListenerB(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as handled, so no default long-press action follows.
        return true;
    }
}
