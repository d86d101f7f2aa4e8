/*
 * Click listener that makes a tap on its view act like the back key by calling the statistics
 * activity's onBackPressed.
 */
package com.nornetix.screen.activity;

import android.view.View;

class StatisticsBackClickListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatisticsBackClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
