/*
 * Universal Image Loader listener for the Google photo on the profile screen, reaching the screen
 * through the stored callback's activity. When loading starts and when it fails, the photo view
 * shows a default avatar chosen by the current user's gender. Completion and cancellation do
 * nothing here.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util2.AppHelper;

class MyProfileImageLoadingListener implements ImageLoadingListener {

    final LinkAccountCallback profileOwner;

    MyProfileImageLoadingListener(LinkAccountCallback profileOwner) {
        this.profileOwner = profileOwner;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // The gender avatar acts as a placeholder while the image loads.
        profileOwner.activity.googlePhoto.setImageDrawable(AppHelper.getAvatarDrawable(profileOwner.activity, profileOwner.activity.currentUser.getGender(), "photoMed"));
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // Exceptions are printed rather than thrown out of the loader callback.
        try {
            profileOwner.activity.googlePhoto.setImageDrawable(AppHelper.getAvatarDrawable(profileOwner.activity, profileOwner.activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
