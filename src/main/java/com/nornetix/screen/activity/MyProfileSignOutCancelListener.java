/*
 * The dialog is supplied by the caller at construction, so each instance closes exactly the dialog
 * it was built with and takes no other step.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only closes the given dialog; MyProfileActivity stays open.
 */
class MyProfileSignOutCancelListener implements View.OnClickListener {

    final Dialog dialog;
    final MyProfileActivity myProfileActivity;


    MyProfileSignOutCancelListener(MyProfileActivity myProfileActivity, Dialog dialog) {
        this.myProfileActivity = myProfileActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
