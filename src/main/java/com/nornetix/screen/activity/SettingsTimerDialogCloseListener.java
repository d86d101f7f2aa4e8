/*
 * Neutral-button handler of the dialog built in SettingsActivity.showQuizTimerDialog. Dismissing
 * fires SettingsDismissListener and leaves the stored timer unchanged.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class SettingsTimerDialogCloseListener implements View.OnClickListener {
    final SettingsActivity activity;
    final Dialog dialog;

    SettingsTimerDialogCloseListener(SettingsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
