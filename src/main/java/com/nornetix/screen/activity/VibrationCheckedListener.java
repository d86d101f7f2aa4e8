/*
 * Mirrors the vibration switch into SettingsActivity: it sets the vibrationOn field first, then
 * passes the same checked value to setVibrationEnabled.
 */
package com.nornetix.screen.activity;

import android.widget.CompoundButton;

class VibrationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity activity;

    VibrationCheckedListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.vibrationOn = isChecked;
        activity.setVibrationEnabled(isChecked);
    }
}
