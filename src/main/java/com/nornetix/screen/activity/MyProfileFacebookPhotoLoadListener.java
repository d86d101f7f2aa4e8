/*
 * Image-loader callbacks that drive MyProfileActivity's facebookPhoto view. When a load starts and
 * when it fails, the view is given the medium avatar for the current user's gender. Completion and
 * cancellation change nothing here.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util2.AppHelper;

/**
 * Image-loading callbacks for the profile photo. Two of them fall back to the gender-based avatar.
 */
class MyProfileFacebookPhotoLoadListener implements ImageLoadingListener {

    final MyProfileActivity activity;

    MyProfileFacebookPhotoLoadListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // Shows the medium avatar chosen by the current user's gender.
        activity.facebookPhoto.setImageDrawable(AppHelper.getAvatarDrawable(activity, activity.currentUser.getGender(), "photoMed"));
    }

    /**
     * Nothing is done with the bitmap passed here.
     */
    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // If currentUser is null or building the drawable throws, only the stack trace is printed
        // and the view keeps its previous image.
        try {
            // Sets the same avatar as the other two-argument callback, but here any exception is
            // caught and printed.
            activity.facebookPhoto.setImageDrawable(AppHelper.getAvatarDrawable(activity, activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling leaves whatever avatar onLoadingStarted already set on the view.
     */
    @Override
    public void onLoadingCancelled(String s, View view) {

    }

}
