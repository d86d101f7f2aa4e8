/*
 * Click handler for a dialog option: sends a disconnect request carrying the option's choice
 * value, then dismisses the dialog it was built with.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class MyProfileChoiceListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final int choice;
    final Dialog dialog;

    MyProfileChoiceListener(MyProfileActivity activity, int choice, Dialog dialog) {
        this.activity = activity;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.sendDisconnectRequest(choice);
        dialog.dismiss();
    }
}
