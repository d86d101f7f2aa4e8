/*
 * Night-mode switch handler. It stores the checked state in SettingsActivity.nightMode before
 * calling applyNightMode, so the field already holds the new value during that call.
 */
package com.nornetix.screen.activity;

import android.widget.CompoundButton;

class SettingsFirstToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsFirstToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.nightMode = isChecked;
        activity.applyNightMode();
    }
}
