/*
 * Image-loading callback for the ScoreCardActivity profile picture: when loading starts it shows
 * an avatar drawable built from imageUrl, and when loading fails it has AppUtils show initials or
 * an avatar in profileImage and photoNameText using photoUrl and imageUrl. Completion and
 * cancellation do nothing here.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.prefs.AppUtils;

class ScoreCardImageListener implements ImageLoadingListener {
    final ScoreCardActivity activity;
    final String imageUrl;
    final String photoUrl;

    ScoreCardImageListener(ScoreCardActivity activity, String imageUrl, String photoUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.photoUrl = photoUrl;
    }

    public void onLoadingStarted(String imageUri, View view) {
        this.activity.profileImage.setImageDrawable(AppUtils.getAvatarDrawable(this.activity, this.imageUrl, "photoBig"));
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        try {
            // An exception from this fallback is printed and swallowed rather than thrown out of
            // the callback.
            AppUtils.showInitialsOrAvatar(this.activity, this.activity.profileImage, this.activity.photoNameText, this.photoUrl, this.imageUrl, "photoBig");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
