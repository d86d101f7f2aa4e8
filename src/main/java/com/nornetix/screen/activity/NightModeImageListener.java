package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

class NightModeImageListener implements c.e.a.b.f.a_2 {

    final NightModeDemoActivity activity;
    final String imageUri;
    final String photoPath;

    NightModeImageListener(NightModeDemoActivity activity, String imageUri, String photoPath) {
        this.activity = activity;
        this.imageUri = imageUri;
        this.photoPath = photoPath;
    }

    @Override
    public void a(String s, View view) {
        // Hides the initials text and shows the avatar resolved from imageUri in the photo view.
        activity.photoNameText.setVisibility(View.GONE);
        activity.profilePhoto.setVisibility(View.VISIBLE);
        activity.profilePhoto.setImageDrawable(AppUtils.getAvatarDrawable(activity.context, imageUri, "photoMed"));
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {

    }

    @Override
    public void a(String s, View view, c.e.a.b.a.b_2 failReason) {
        try {
            // The helper chooses between initials and an avatar from photoPath and imageUri.
            // Exceptions are printed rather than propagated out of the callback.
            AppUtils.showInitialsOrAvatar(activity.context, activity.profilePhoto, activity.photoNameText, photoPath, imageUri, "photoMed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String s, View view) {

    }
}
