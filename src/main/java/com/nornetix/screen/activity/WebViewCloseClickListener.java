/*
 * Close button handler that dismisses the web view screen's dialog before finishing the activity,
 * so the dialog's window is gone when the screen closes.
 */
package com.nornetix.screen.activity;

import android.view.View;

class WebViewCloseClickListener implements View.OnClickListener {

    final WebViewActivity webViewActivity;


    WebViewCloseClickListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public void onClick(View v) {
        webViewActivity.dialog.dismiss();
        webViewActivity.finish();
    }
}
