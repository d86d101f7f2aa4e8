/*
 * Home-screen banner listener that hides the banner layout on a(int) and shows it again on d().
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.google.android.gms.ads.c_2;

class HomeBannerAdListener extends c_2 {
    final HomeActivity activity;
    final int retryCount;

    HomeBannerAdListener(HomeActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        activity.bannerAdMobLayout.setVisibility(View.GONE);
        // Retries setupBannerAd with retryCount + 1 while the count is below adSmallAmTryFailure;
        // from 0 with a limit of 3, setups with 1, 2 and 3 follow.
        if (retryCount < activity.configManager.getValue("adSmallAmTryFailure")) {
            activity.setupBannerAd(retryCount + 1);
        }
    }

    @Override
    public void d() {
        super.d();
        activity.bannerAdMobLayout.setVisibility(View.VISIBLE);
    }
}
