package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class SettingsDismissListener2 implements View.OnClickListener {
    final SettingsActivity activity;
    final Dialog dialog;

    SettingsDismissListener2(SettingsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
