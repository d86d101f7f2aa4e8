/*
 * Click listener that dismisses the profile activity's photo-change dialog, reading the dialog
 * from the activity at click time instead of holding its own reference.
 */
package com.nornetix.screen.activity;

import android.view.View;

// Set dismiss click listener
class MyProfileDismissClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    MyProfileDismissClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismiss the dialog
        activity.changePhotoDialog.dismiss();
    }
}
