package com.nornetix.screen.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Only the dismiss callback acts; every other callback is empty.
 */
class BookListInterstitialListener implements InterstitialAdListener {

    final BookListActivity bookListActivity;


    BookListInterstitialListener(BookListActivity bookListActivity) {
        this.bookListActivity = bookListActivity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        if (bookListActivity.prefs.getTapCounter() >= (bookListActivity.db.getConfigValue("adBigApp") - 1) && bookListActivity.network.isConnected()) {
            bookListActivity.loadInterstitial();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
