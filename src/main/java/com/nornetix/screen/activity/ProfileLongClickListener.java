/*
 * Long-click listener for MyProfileActivity that returns true, marking every long click consumed
 * so no further long-click handling follows.
 */
package com.nornetix.screen.activity;

import android.view.View;

class ProfileLongClickListener implements View.OnLongClickListener {

    final MyProfileActivity activity;

    ProfileLongClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
