/*
 * Dismisses only the dialog passed in at construction.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class HomeDismissDialogListener implements View.OnClickListener {

    final HomeActivity activity;
    /**
     * The dialog that this listener closes.
     */
    final Dialog dialog;

    HomeDismissDialogListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
