/*
 * Image loading listener for the profile photo. A successful load sets the label to the
 * change-photo text. A failed load resets the label to upload-photo, clears the user's photo name,
 * sets the default photo to None and shows the upload placeholder. Start and cancel do nothing.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nornetix.R;

class MyProfilePhotoLoadListener implements ImageLoadingListener {
    final MyProfileActivity myProfileActivity;

    MyProfilePhotoLoadListener(MyProfileActivity activity) {
        this.myProfileActivity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // No Operation
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        myProfileActivity.uploadPhotoText.setText(R.string.change_photo);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Any exception while resetting the views or the user is caught and printed, so the
        // failure callback itself never throws.
        try {
            myProfileActivity.uploadPhotoText.setText(R.string.upload_photo);
            myProfileActivity.currentUser.setPhotoName("");
            myProfileActivity.currentUser.setDefaultPhoto("None");
            myProfileActivity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // No Operation
    }
}
