/*
 * Banner ad listener for the settings screen: it shows both banner containers once an ad loads and
 * hides both on error, so no empty ad space is left; impressions and clicks are ignored.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class SettingsAdVisibilityListener implements AdListener {
    final SettingsActivity activity;

    SettingsAdVisibilityListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Both layouts are toggled together so the outer banner area and the inner ad container
        // never disagree.
        activity.fbBannerLayout.setVisibility(View.VISIBLE);
        activity.bannerAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.fbBannerLayout.setVisibility(View.GONE);
        activity.bannerAdLayout.setVisibility(View.GONE);
    }
}
