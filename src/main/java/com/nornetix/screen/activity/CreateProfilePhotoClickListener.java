/*
 * Handles a click on the photo option. The dialog is always closed first. Then the listener either
 * opens CropImage.a for the activity or hands off to the activity's permission request.
 */
package com.nornetix.screen.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Dismisses the photo dialog and asks for the camera and storage
 * permissions when they are missing.
 */
class CreateProfilePhotoClickListener implements View.OnClickListener {

    final CreateProfileActivity activity;

    CreateProfilePhotoClickListener(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoDialog.dismiss();

        // Both permissions must already be granted. If either one is missing,
        // requestPhotoPermission runs instead, so the cropper never starts with only one of them.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CropImage.a(activity);
        } else {
            activity.requestPhotoPermission();
        }
    }
}
