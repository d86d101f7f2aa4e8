/*
 * Reacts to banner ad results for ChapterListActivity: a successful load shows both banner
 * containers, while a failure hides them and calls setupAd again with the next attempt number.
 */
package com.nornetix.screen.activity;

import android.view.View;

class AdMobChapterListener extends com.google.android.gms.ads.AdListener {

    final ChapterListActivity activity;
    final int attempt;

    AdMobChapterListener(ChapterListActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        activity.layoutBannerAdMob.setVisibility(View.GONE);
        activity.layoutBannerAd.setVisibility(View.GONE);
        // Retries stop once attempt reaches the stored limit; with a limit of 3, a failure on
        // attempt 3 ends retrying.
        if (attempt < activity.dataStore.getIntValue("adSmallAmTryFailure")) {
            activity.setupAd(attempt + 1);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.layoutBannerAdMob.setVisibility(View.VISIBLE);
        activity.layoutBannerAd.setVisibility(View.VISIBLE);
    }
}
