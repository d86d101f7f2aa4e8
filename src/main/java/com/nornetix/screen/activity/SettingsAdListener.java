package com.nornetix.screen.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Banner ad listener with retry capability.
 * Hides ad on failure and retries loading if under configured threshold.
 */
class SettingsAdListener extends AdListener {

    private final SettingsActivity activity;
    private final int retryCount;

    SettingsAdListener(SettingsActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public void onAdFailedToLoad(int paramInt) {
        // Both banner containers are hidden before any retry, so a failed slot takes no space.
        super.onAdFailedToLoad(paramInt);
        activity.admobBannerLayout.setVisibility(View.GONE);
        activity.bannerAdLayout.setVisibility(View.GONE);
        // Each retry passes retryCount + 1. Starting from 0, a threshold of 3 allows three
        // retries, and the fourth failure stops.
        if (retryCount < activity.database.getAdPreference("adSmallAmTryFailure")) {
            activity.loadBannerAd(retryCount + 1);
        }
    }

    @Override
    public void onAdLoaded() {
        // Both containers are shown together, undoing the hiding done in onAdFailedToLoad(int).
        super.onAdLoaded();
        activity.admobBannerLayout.setVisibility(View.VISIBLE);
        activity.bannerAdLayout.setVisibility(View.VISIBLE);
    }
}
