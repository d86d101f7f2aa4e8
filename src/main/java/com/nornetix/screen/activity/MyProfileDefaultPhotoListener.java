/*
 * Click listener that closes the change-photo dialog and resets the profile's default photo to the
 * user's Google photo through updateProfileField.
 */
package com.nornetix.screen.activity;

import android.view.View;

class MyProfileDefaultPhotoListener implements View.OnClickListener {

    final MyProfileActivity activity;

    MyProfileDefaultPhotoListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changePhotoDialog.dismiss();
        activity.updateProfileField("defaultPhoto", "Google", activity.currentUser.getGooglePhoto());
    }
}
