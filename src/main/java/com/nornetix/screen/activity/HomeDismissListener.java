/*
 * Only dismisses the Dialog it was built with; the HomeActivity reference is held but not used by
 * the click.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class HomeDismissListener implements View.OnClickListener {
    final HomeActivity activity;
    final Dialog dialog;

    HomeDismissListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
