/*
 * Shows the player's name in the collapsing toolbar once the app bar is nearly collapsed, and
 * clears the title otherwise. On each offset change it also sets the status bar to the primary
 * dark color.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.WindowManager;

import com.google.android.material.appbar.AppBarLayout;
import com.nornetix.R;
import app.util2.AppHelper;

class PlayerProfileAppBarListener implements AppBarLayout.OnOffsetChangedListener {
    final PlayerProfileActivity activity;

    PlayerProfileAppBarListener(PlayerProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //  Vertical offset == 0 indicates appBar is fully expanded.
        if (Math.abs(verticalOffset)
                >= (appBarLayout.getTotalScrollRange() - AppHelper.dpToPx(this.activity.context, 56))) {
            // Collapsed. Show name
            if (!this.activity.user.isPrivate() && !this.activity.user.getName().trim().isEmpty()) {
                // This branch runs once the scrolled distance is within AppHelper.dpToPx(56) of
                // the full range. For example, a range of 600 and a returned 168 show the title
                // from offset -432 on. The real name shows only for a public user whose trimmed
                // name is not empty.
                this.activity.collapsingToolbar.setTitle(this.activity.user.getName());
            } else {
                // Private users and blank names both get the anonymous string.
                String anonUser = this.activity.context.getString(R.string.anonymous);
                this.activity.collapsingToolbar.setTitle(anonUser);
            }

        } else {
            // Expanded. Don't show name
            this.activity.collapsingToolbar.setTitle("");
        }

        //Set Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Update Status bar color
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Drawing system bar backgrounds and clearing translucent status let the color apply;
            // this runs on every offset callback.
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.activity.getWindow().setStatusBarColor(this.activity.getResources()
                    .getColor(R.color.appColorPrimaryDark));
        }
    }
}
