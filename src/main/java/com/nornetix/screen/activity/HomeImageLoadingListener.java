/*
 * Image load callback for the home screen profile picture, holding the thumbnail and full photo
 * URLs. The two-argument a shows the profile image with an avatar drawn from the thumbnail. The a
 * taking a reason object falls back to initials or an avatar, and the other two callbacks do
 * nothing.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

class HomeImageLoadingListener implements c.e.a.b.f.a_2 {

    final String thumbnailUrl;
    final String photoUrl;
    final HomeActivity homeActivity;

    HomeImageLoadingListener(HomeActivity homeActivity, String thumbnailUrl, String photoUrl) {
        this.homeActivity = homeActivity;
        this.thumbnailUrl = thumbnailUrl;
        this.photoUrl = photoUrl;
    }

    @Override
    public void a(String s, View view) {
        // The initials view is hidden so only the image view shows.
        homeActivity.photoNameView.setVisibility(View.GONE);
        homeActivity.profileImage.setVisibility(View.VISIBLE);
        homeActivity.profileImage.setImageDrawable(AppUtils.getAvatarDrawable(homeActivity.context, thumbnailUrl, "photoMed"));
    }

    @Override
    public void a(String s, View view, c.e.a.b.a.b_2 failReason) {
        // Any exception while showing initials or an avatar is printed and swallowed, which leaves
        // the views as they were.
        try {
            AppUtils.showInitialsOrAvatar(homeActivity.context, homeActivity.profileImage, homeActivity.photoNameView, photoUrl, thumbnailUrl, "photoMed");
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
