package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

/**
 * Sets googlePhoto on the activity held by profileOwner to the gender-based avatar.
 */
class MyProfileImageLoadingListener implements c.e.a.b.f.a_2 {

    final LinkAccountCallback profileOwner;

    MyProfileImageLoadingListener(LinkAccountCallback profileOwner) {
        this.profileOwner = profileOwner;
    }

    @Override
    public void a(String s, View view) {
        // The avatar depends only on currentUser's gender, not on the image passed in.
        profileOwner.activity.googlePhoto.setImageDrawable(AppUtils.getAvatarDrawable(profileOwner.activity, profileOwner.activity.currentUser.getGender(), "photoMed"));
    }

    @Override
    public void a(String s, View view, c.e.a.b.a.b_2 failReason) {
        // Same avatar as above. Exceptions are printed and swallowed.
        try {
            profileOwner.activity.googlePhoto.setImageDrawable(AppUtils.getAvatarDrawable(profileOwner.activity, profileOwner.activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String s, View view, Bitmap loadedImage) {
    }

    @Override
    public void b(String s, View view) {

    }
}
