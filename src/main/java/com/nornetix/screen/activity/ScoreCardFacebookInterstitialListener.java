/*
 * Watches an interstitial shown from ScoreCardActivity. When the ad is closed, it passes the
 * activity's pendingClickId back to the activity's handleButtonClick, so the button action runs
 * after the ad is gone.
 */
package com.nornetix.screen.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class ScoreCardFacebookInterstitialListener implements InterstitialAdListener {
    final ScoreCardActivity	activity;

    ScoreCardFacebookInterstitialListener(ScoreCardActivity activity){this.activity = activity;}

    @Override
    public void onInterstitialDismissed(Ad paramAd) {
        // An id of 0 means no click is waiting. Any other id is replayed once the interstitial
        // closes.
        if (activity.pendingClickId != 0) {
            activity.handleButtonClick(activity.pendingClickId);
        }
    }

    /**
     * The other events are ignored, so an ad that fails to load or show never replays the pending
     * click through this listener.
     */
    @Override public void onError(Ad ad, AdError adError) {}
    @Override public void onAdLoaded(Ad ad) {}
    @Override public void onAdClicked(Ad ad) {}
    @Override public void onLoggingImpression(Ad ad) {}
    @Override public void onInterstitialDisplayed(Ad ad) {}
}
