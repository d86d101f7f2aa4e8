/*
 * Click handler that closes the activity's changePhotoDialog and then has MyProfileActivity update
 * the "defaultPhoto" profile field to "None", with an empty string as the third argument.
 */
package com.nornetix.screen.activity;

import android.view.View;

// Set click listener for default photo
class MyProfileRemovePhotoListener implements View.OnClickListener {

    final MyProfileActivity activity;

    MyProfileRemovePhotoListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * changePhotoDialog must already exist here, since it is dismissed without a null check. It
     * closes before the profile update starts.
     */
    @Override
    public void onClick(View view) {
        // Select the default photo. Dismiss the dialog
        activity.changePhotoDialog.dismiss();
        // Update the profile photo
        activity.updateProfileField("defaultPhoto", "None", "");
    }
}
