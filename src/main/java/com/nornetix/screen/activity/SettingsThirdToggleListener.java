/*
 * Sound switch handler. It stores the checked state in SettingsActivity.soundOn, then passes the
 * same value to setSoundEnabled, keeping the field and the call in step.
 */
package com.nornetix.screen.activity;

import android.widget.CompoundButton;

class SettingsThirdToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsThirdToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.soundOn = isChecked;
        activity.setSoundEnabled(isChecked);
    }
}
