/*
 * On tap, opens HowToEarnCoinsActivity with an explicit intent built from the activity's context.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;

class CoinHistoryHowToEarnListener implements View.OnClickListener {
    final CoinHistoryActivity activity;

    CoinHistoryHowToEarnListener(CoinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, HowToEarnCoinsActivity.class));
    }
}
