/*
 * Long-click handler that always returns true and takes no other action, so a long press on its
 * view stops here with no visible effect.
 */
package com.nornetix.screen.activity;

import android.view.View;

class MyProfileGenderLongClickListener implements View.OnLongClickListener{

    final MyProfileActivity activity;

    MyProfileGenderLongClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the long click as handled, so no further long-click handling runs.
        return true;
    }
}
