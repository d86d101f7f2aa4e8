/*
 * Drives the night mode demo's profile photo through image loading. When loading starts, the name
 * text is hidden and the photo shows the avatar drawable for imageUri with the "photoMed" key.
 * When loading fails, AppHelper.setAvatar gets both views, photoPath and imageUri. Completion and
 * cancellation are ignored.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.util2.AppHelper;

class NightModeImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final NightModeDemoActivity activity;
    final String imageUri;
    final String photoPath;

    NightModeImageListener(NightModeDemoActivity activity, String imageUri, String photoPath) {
        this.activity = activity;
        this.imageUri = imageUri;
        this.photoPath = photoPath;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        activity.photoNameText.setVisibility(View.GONE);
        activity.profilePhoto.setVisibility(View.VISIBLE);
        activity.profilePhoto.setImageDrawable(AppHelper.getAvatarDrawable(activity.context, imageUri, "photoMed"));
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // The try keeps any exception thrown by setAvatar inside this callback; it is only
        // printed.
        try {
            AppHelper.setAvatar(activity.context, activity.profilePhoto, activity.photoNameText, photoPath, imageUri, "photoMed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
