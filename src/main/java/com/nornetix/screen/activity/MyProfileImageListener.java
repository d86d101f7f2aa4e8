/*
 * Image-loading callbacks for the profile photo in MyProfileActivity. When loading starts and when
 * it fails, googlePhoto shows the avatar drawable picked by the current user's gender. Completion
 * and cancellation do nothing, so this listener never sets the loaded bitmap.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.util2.AppHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MyProfileImageListener  implements ImageLoadingListener {
    final MyProfileActivity activity;

     MyProfileImageListener( MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        activity. googlePhoto.setImageDrawable(AppHelper.getAvatarDrawable
                (activity,  activity.currentUser.getGender(), "photoMed"));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The failure path prints any exception from building or setting the avatar instead of
        // letting it propagate.
        try {
            activity. googlePhoto.setImageDrawable(AppHelper.getAvatarDrawable
                    (activity,  activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
