/*
 * Click handler that only finishes the coin history activity, returning to whatever screen lies
 * beneath it.
 */
package com.nornetix.screen.activity;

import android.view.View;

class CoinHistoryCloseListener implements View.OnClickListener {
    final CoinHistoryActivity activity;

    CoinHistoryCloseListener(CoinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
