/*
 * Opens the coin history screen on tap after raising the stored tap counter by one, and may show
 * an interstitial ad.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;

class BookListCoinHistoryListener implements View.OnClickListener {
    final BookListActivity activity;

    BookListCoinHistoryListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.setTapCounter(activity.prefs.getTapCounter()+1);
        activity.intent = new Intent(activity.activityContext, CoinHistoryActivity.class);
        activity.startActivity(activity.intent);
        // The interstitial is shown after the new screen has been started, and only when the
        // database says one is due.
        if (activity.db.shouldShowInterstitial()) {
            activity.showInterstitial();
        }
    }
}
