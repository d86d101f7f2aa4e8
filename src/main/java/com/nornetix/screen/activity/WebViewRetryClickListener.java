/*
 * The retry control calls adLoader.retryLoad. The clicked view is not read.
 */
package com.nornetix.screen.activity;

import android.view.View;

class WebViewRetryClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewRetryClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adLoader.retryLoad();
    }

}
