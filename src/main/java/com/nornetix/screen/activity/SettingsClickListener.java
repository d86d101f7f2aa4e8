/*
 * Click listener whose handler does nothing, so a view it is set on takes taps without reacting to
 * them.
 */
package com.nornetix.screen.activity;

import android.view.View;

// Click listener that does nothing
class SettingsClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
