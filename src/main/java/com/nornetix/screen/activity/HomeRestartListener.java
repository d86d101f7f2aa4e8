/*
 * Dismisses its Dialog and then calls HomeActivity.enableNightMode, so the dialog is already
 * closed when the night-mode change is made.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class HomeRestartListener implements View.OnClickListener {
    final HomeActivity activity;
    final Dialog dialog;

    HomeRestartListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.enableNightMode();
    }
}
