package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

/**
 * Image-load listener for the linked Facebook photo. Two callbacks put the gender-based "photoMed"
 * avatar in the Facebook photo view; the other two do nothing.
 */
class FacebookPhotoLoadListener implements c.e.a.b.f.a_2 {

    final LinkAccountCallback activity;

    FacebookPhotoLoadListener(LinkAccountCallback activity) {
        this.activity = activity;
    }

    @Override
    public void a(String s, View view) {
        // The profile screen is reached through the link callback that created this listener.
        MyProfileActivity profileActivity = activity.activity;
        profileActivity.facebookPhoto.setImageDrawable(AppUtils.getAvatarDrawable(
                profileActivity,
                profileActivity.currentUser.getGender(),
                "photoMed"
        ));
    }

    @Override
    public void a(String s, View view, c.e.a.b.a.b_2 fail) {
        // Same fallback as above, but any exception is printed and not rethrown.
        try {
            activity.activity.facebookPhoto.setImageDrawable(AppUtils.getAvatarDrawable(
                    activity.activity,
                    activity.activity.currentUser.getGender(),
                    "photoMed"
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String s, View view) {

    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {

    }

}
