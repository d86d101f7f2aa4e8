/*
 * Music switch handler. It stores the checked state in SettingsActivity.musicOn, then passes the
 * same value to setMusicEnabled, keeping the field and the call in step.
 */
package com.nornetix.screen.activity;

import android.widget.CompoundButton;

class SettingsSecondToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsSecondToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.musicOn = isChecked;
        activity.setMusicEnabled(isChecked);
    }
}
