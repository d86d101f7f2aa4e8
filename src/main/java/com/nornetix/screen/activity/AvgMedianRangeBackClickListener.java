/*
 * Click listener that makes a tap on its view act like the back key by calling the activity's
 * onBackPressed.
 */
package com.nornetix.screen.activity;

import android.view.View;

class AvgMedianRangeBackClickListener implements View.OnClickListener {
    final AvgMedianRangeActivity activity;

    AvgMedianRangeBackClickListener(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
