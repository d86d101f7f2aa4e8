/*
 * Click handler that closes the Dialog it was constructed with and does nothing more, leaving the
 * activity as it is.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class MyProfileLinkCancelListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    MyProfileLinkCancelListener(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
