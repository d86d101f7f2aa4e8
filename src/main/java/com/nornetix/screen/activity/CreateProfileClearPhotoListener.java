/*
 * Clears the chosen profile photo: closes photoDialog, restores the upload placeholder image and
 * label, and empties photoPath and the user's photo name. The default photo is set to "None".
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.R;

class CreateProfileClearPhotoListener implements View.OnClickListener {

    final CreateProfileActivity activity;

    CreateProfileClearPhotoListener(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoDialog.dismiss();
        activity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
        activity.uploadPhotoView.setText(activity.getString(R.string.upload_photo));
        activity.photoPath = "";
        activity.user.setPhotoName("");
        activity.user.setDefaultPhoto("None");
    }
}
