/*
 * Sends a click on the attached view to DivisionActivity.onBackPressed, matching the system back
 * key.
 */
package com.nornetix.screen.activity;

import android.view.View;

class DivisionBackClickListener implements View.OnClickListener {
    final DivisionActivity activity;

    DivisionBackClickListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
