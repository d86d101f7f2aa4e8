/*
 * Click handler for WebViewActivity's back control; it passes the tap to onBackPressed so it acts
 * like the system back key.
 */
package com.nornetix.screen.activity;

import android.view.View;

class WebViewBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
