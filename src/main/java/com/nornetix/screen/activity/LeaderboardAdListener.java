/*
 * Banner ad callbacks for the leaderboard. Method a hides both banner layouts and asks the
 * activity to load again with attempt + 1, as long as attempt is below the stored
 * "adSmallAmTryFailure" count. Method d makes both layouts visible.
 */
package com.nornetix.screen.activity;

import android.view.View;

class LeaderboardAdListener extends com.google.android.gms.ads.c_2 {

    final LeaderboardActivity activity;
    final int attempt;

    LeaderboardAdListener(LeaderboardActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void a(int i) {
        super.a(i);
        activity.adMobBannerLayout.setVisibility(View.GONE);
        activity.bannerAdLayout.setVisibility(View.GONE);
        //retry loading the banner up to the configured number of attempts
        if (attempt < activity.database.getInt("adSmallAmTryFailure")) {
            activity.loadBannerAd(attempt + 1);
        }
    }

    @Override
    public void d() {
        super.d();
        activity.adMobBannerLayout.setVisibility(View.VISIBLE);
        activity.bannerAdLayout.setVisibility(View.VISIBLE);
    }
}
