/*
 * Loads a player's photo into the profile avatar, using the initials view, avatar view, first
 * name, last name and photo name given at construction. The two-argument a hides the initials and
 * shows a drawable built from the names. The three-argument a with a reason hands the choice to
 * AppUtils.showInitialsOrAvatar. The remaining two callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppUtils;
import de.hdodenhof.circleimageview.CircleImageView;

class PhotoLoadListener implements c.e.a.b.f.a_2 {
    final PlayerProfileActivity activity;
    final TextView initialsText;
    final CircleImageView avatarView;
    final String firstName;
    final String lastName;
    final String photoName;

    PhotoLoadListener(PlayerProfileActivity playerProfileActivity, TextView textView, CircleImageView circleImageView, String str, String str2, String str3) {
        this.activity = playerProfileActivity;
        this.initialsText = textView;
        this.avatarView = circleImageView;
        this.firstName = str;
        this.lastName = str2;
        this.photoName = str3;
    }

    @Override
    public void a(String str, View view) {
        this.initialsText.setVisibility(View.GONE);
        this.avatarView.setVisibility(View.VISIBLE);
        this.avatarView.setImageDrawable(AppUtils.getAvatarDrawable(this.activity.context, this.firstName, this.lastName));
    }

    @Override
    public void a(String str, View view, c.e.a.b.a.b_2 reason) {
        try {
            // Any exception while choosing between initials and avatar is printed and swallowed,
            // leaving both views as they were.
            AppUtils.showInitialsOrAvatar(this.activity.context, this.avatarView, this.initialsText, this.photoName, this.firstName, this.lastName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
    }

    @Override
    public void b(String str, View view) {
    }
}
