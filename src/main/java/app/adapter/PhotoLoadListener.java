/*
 * An a_2 callback that updates one leaderboard row's photo views. It holds the adapter, the row's
 * holder, and the user's gender and name for use as fallbacks. Two of its four methods do nothing.
 * One shows a small avatar chosen by gender, and the overload taking a b_2 falls back to initials
 * or an avatar.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppUtils;

import c.e.a.b.a.b_2;
import c.e.a.b.f.a_2;

class PhotoLoadListener implements a_2 {
    final LeaderboardAdapter adapter;
    final LeaderboardAdapter.LeaderboardViewHolder holder;
    final String gender;
    final String userName;

    PhotoLoadListener(LeaderboardAdapter adapter, LeaderboardAdapter.LeaderboardViewHolder holder, String gender, String userName) {
        this.adapter = adapter;
        this.holder = holder;
        this.gender = gender;
        this.userName = userName;
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view) {
        // Hides the initials text, shows the image view and gives it the small avatar drawable
        // chosen by gender.
        holder.photoName.setVisibility(View.GONE);
        holder.profilePhoto.setVisibility(View.VISIBLE);
        holder.profilePhoto.setImageDrawable(AppUtils.getAvatarDrawable(adapter.context, gender, "photoSmall"));
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        // Any exception from the fallback is printed and swallowed, so the row keeps its current
        // views.
        try {
            AppUtils.showInitialsOrAvatar(adapter.context, holder.profilePhoto, holder.photoName, userName, gender, "photoSmall");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

}
