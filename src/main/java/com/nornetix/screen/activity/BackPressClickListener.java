/*
 * Routes a click on the attached view into PowerActivity.onBackPressed, giving it the same effect
 * as the system back key.
 */
package com.nornetix.screen.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final PowerActivity activity;

    BackPressClickListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
