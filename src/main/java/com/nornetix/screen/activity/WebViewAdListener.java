/*
 * Keeps the web screen's ad area in step with the ad listener: d shows adContainer and
 * loadingView, and a hides both and may request another load.
 */
package com.nornetix.screen.activity;

import android.view.View;

class WebViewAdListener extends com.google.android.gms.ads.c_2 {

    final WebViewActivity activity;
    final int attempt;

    WebViewAdListener(WebViewActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void a(int i) {
        super.a(i);
        activity.adContainer.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        // Retry with the next attempt until the configured failure limit is reached
        if (attempt < activity.remoteConfig.getInt("adSmallAmTryFailure"))
            activity.loadAd(attempt + 1);
    }

    @Override
    public void d() {
        super.d();
        activity.adContainer.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
