/*
 * Click listener bound to one dialog of the login screen; tapping its view dismisses that dialog
 * and leaves the activity open.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog on click
class LoginDialogClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final Dialog dialog;

    LoginDialogClickListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
