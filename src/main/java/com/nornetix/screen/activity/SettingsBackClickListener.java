/*
 * Click handler that makes a tap behave like pressing back, by calling onBackPressed on the
 * SettingsActivity.
 */
package com.nornetix.screen.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsBackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
