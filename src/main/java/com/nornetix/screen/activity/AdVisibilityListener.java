/*
 * Shows or hides the leaderboard's two banner containers according to whether the ad loaded, and
 * does nothing on clicks or impressions.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class AdVisibilityListener implements AdListener {
    final LeaderboardActivity activity;

    AdVisibilityListener(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // GONE rather than INVISIBLE, so the failed banner area takes no layout space.
        this.activity.bannerFbLayout.setVisibility(View.GONE);
        this.activity.bannerAdLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Both containers are shown together, matching the error branch.
        this.activity.bannerFbLayout.setVisibility(View.VISIBLE);
        this.activity.bannerAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
