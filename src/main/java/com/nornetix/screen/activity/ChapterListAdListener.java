/*
 * Handles Facebook ad callbacks for the ChapterListActivity banner. Both banner containers become
 * visible only after an ad loads and are collapsed on error. Clicks and impressions are ignored.
 */
package com.nornetix.screen.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class ChapterListAdListener implements AdListener {
    final ChapterListActivity activity;

    ChapterListAdListener(ChapterListActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded(Ad ad) {
        this.activity.layoutBannerFB.setVisibility(0);
        this.activity.layoutBannerAd.setVisibility(0);
    }

    public void onAdClicked(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
        // The containers are set to GONE (8) rather than invisible, so a failed ad leaves no empty
        // space in the layout.
        this.activity.layoutBannerFB.setVisibility(8);
        this.activity.layoutBannerAd.setVisibility(8);
    }

    public void onLoggingImpression(Ad ad) {
    }
}
