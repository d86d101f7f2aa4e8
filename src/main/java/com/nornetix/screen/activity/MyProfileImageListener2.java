package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

/**
 * Image-loading callbacks for the profile photo. Two of them fall back to the gender-based avatar.
 */
class MyProfileImageListener2 implements c.e.a.b.f.a_2 {

    final MyProfileActivity activity;

    MyProfileImageListener2(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String s, View view) {
        // Shows the medium avatar chosen by the current user's gender.
        activity.facebookPhoto.setImageDrawable(AppUtils.getAvatarDrawable(activity, activity.currentUser.getGender(), "photoMed"));
    }

    /**
     * Nothing is done with the bitmap passed here.
     */
    @Override
    public void a(String s, View view, Bitmap bitmap) {

    }

    @Override
    public void a(String s, View view, c.e.a.b.a.b_2 failReason) {
        try {
            // Sets the same avatar as the other two-argument callback, but here any exception is
            // caught and printed.
            activity.facebookPhoto.setImageDrawable(AppUtils.getAvatarDrawable(activity, activity.currentUser.getGender(), "photoMed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String s, View view) {

    }

}
