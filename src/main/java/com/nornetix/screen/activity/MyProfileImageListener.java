package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

import c.e.a.b.a.b_2;
import c.e.a.b.f.a_2;

/**
 * Image load listener for the profile photo. Two of its callbacks fall back to a gender-based
 * avatar.
 */
class MyProfileImageListener  implements a_2 {
    final MyProfileActivity activity;

     MyProfileImageListener( MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view) {
        // Shows the gender-based avatar in place of the photo.
        activity. googlePhoto.setImageDrawable(AppUtils.getAvatarDrawable
                (activity,  activity.currentUser.getGender(), "photoMed"));
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        try {
            // Same fallback as above, but any exception here is printed and ignored.
            activity. googlePhoto.setImageDrawable(AppUtils.getAvatarDrawable
                    (activity,  activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
