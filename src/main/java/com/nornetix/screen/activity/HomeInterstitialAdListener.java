/*
 * Facebook interstitial listener for the home screen; only dismissal has behaviour, and it matches
 * HomeAdListener's a(): maybe load another big ad, then navigate to the pending view.
 */
package com.nornetix.screen.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class HomeInterstitialAdListener implements InterstitialAdListener {
    final HomeActivity activity;

    HomeInterstitialAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The next big ad loads only online and when the tap counter is at least adBigApp - 1, so
        // with adBigApp 3 the counter must be 2 or more.
        if (activity.userPrefs.getTapCounter() >= activity.configManager.getValue("adBigApp") - 1) {
            if (activity.networkChecker.isConnected()) {
                activity.loadBigAd();
            }
        }
        // A pendingClickId of 0 means nothing is waiting; any other value goes to
        // navigateByViewId.
        if (activity.pendingClickId != 0) {
            activity.navigateByViewId(activity.pendingClickId);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
