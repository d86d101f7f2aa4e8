/*
 * Click handler that only dismisses the given HomeActivity dialog. The stored activity is not
 * used.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class HomeDialogDismissListener implements View.OnClickListener {
    final HomeActivity activity;
    final Dialog dialog;

    HomeDialogDismissListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
