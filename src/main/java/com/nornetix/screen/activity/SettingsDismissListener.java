/*
 * Dismiss listener that clears SettingsActivity's quizTimerDialogShown flag each time the dialog
 * it is attached to closes, by any route.
 */
package com.nornetix.screen.activity;

import android.content.DialogInterface;

class SettingsDismissListener        implements DialogInterface.OnDismissListener {
    final SettingsActivity activity;

    SettingsDismissListener( SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.quizTimerDialogShown = false;
    }
}
