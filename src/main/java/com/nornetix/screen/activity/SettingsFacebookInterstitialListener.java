/*
 * Listens to an interstitial for SettingsActivity and ignores every event except dismissal. On
 * dismissal it may preload the next ad through the activity's loadInterstitialAd, using the tap
 * counter from preferences, the adBigApp threshold from the database and connectivity from
 * networkHelper.
 */
package com.nornetix.screen.activity;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class SettingsFacebookInterstitialListener implements InterstitialAdListener {
    final SettingsActivity activity;

    SettingsFacebookInterstitialListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    public void onAdLoaded(com.facebook.ads.Ad ad) {
    }

    public void onError(com.facebook.ads.Ad ad, AdError error) {
    }

    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
    }

    /**
     * Preloads the next interstitial only when the tap count is one below the threshold or more
     * and a network is available. For example, adBigApp 5 reloads from the 4th tap.
     */
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // With adBigApp 1, any tap count of 0 or more qualifies. Offline, nothing loads, whatever
        // the count.
        if(this.activity.preferences.getTapCounter() >= this.activity.database.getAdPreference("adBigApp") - 1 && this.activity.networkHelper.isConnected()) {
            this.activity.loadInterstitialAd();
        }

    }

    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }
}
