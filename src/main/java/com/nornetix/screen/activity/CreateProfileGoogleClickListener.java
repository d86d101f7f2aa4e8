/*
 * Photo dialog option that closes the dialog, then loads the user's Google photo URL into the
 * profile, tagged with the source label Google.
 */
package com.nornetix.screen.activity;

import android.view.View;

class CreateProfileGoogleClickListener implements View.OnClickListener {

    final CreateProfileActivity createProfileActivity;


    CreateProfileGoogleClickListener(CreateProfileActivity createProfileActivity) {
        this.createProfileActivity = createProfileActivity;
    }

    @Override
    public void onClick(View v) {
        createProfileActivity.photoDialog.dismiss();
        createProfileActivity.loadPhoto(createProfileActivity.user.getGooglePhoto(), "Google");
    }
}
