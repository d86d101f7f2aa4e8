/*
 * Supplies the Facebook photo view in MyProfileActivity with a fallback image. It reaches the
 * activity through the LinkAccountCallback that created it.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util2.AppHelper;

class FacebookPhotoLoadListener implements ImageLoadingListener {

    final LinkAccountCallback linkCallback;

    FacebookPhotoLoadListener(LinkAccountCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // While loading, the view shows the gender-based "photoMed" avatar from AppHelper. This
        // call has no try block.
        MyProfileActivity profileActivity = linkCallback.activity;
        profileActivity.facebookPhoto.setImageDrawable(AppHelper.getAvatarDrawable(
                profileActivity,
                profileActivity.currentUser.getGender(),
                "photoMed"
        ));
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason fail) {
        // On failure the same avatar stays in place. Any exception here is only printed.
        try {
            linkCallback.activity.facebookPhoto.setImageDrawable(AppHelper.getAvatarDrawable(
                    linkCallback.activity,
                    linkCallback.activity.currentUser.getGender(),
                    "photoMed"
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to do here. displayImage itself places the loaded bitmap in the view.
     */
    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

    }

}
