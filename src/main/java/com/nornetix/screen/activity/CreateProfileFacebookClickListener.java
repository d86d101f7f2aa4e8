/*
 * Photo dialog option that closes the dialog, then loads the profile picture from a URL built from
 * the user's Facebook id.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.R;

class CreateProfileFacebookClickListener implements View.OnClickListener {

    final CreateProfileActivity createProfileActivity;


    CreateProfileFacebookClickListener(CreateProfileActivity createProfileActivity) {
        this.createProfileActivity = createProfileActivity;
    }

    @Override
    public void onClick(View v) {
        createProfileActivity.photoDialog.dismiss();
        // The string resource is a format with the Facebook id substituted in, and the label
        // passed to loadPhoto names the source.
        String photoUrl = createProfileActivity.getString(R.string.facebook_profile_photo_url, createProfileActivity.user.getFacebookId());
        createProfileActivity.loadPhoto(photoUrl, "Facebook");
    }
}
