/*
 * Dismisses the Dialog passed in at construction when clicked; the MyProfileActivity field is kept
 * but not touched by the click.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class MyProfileDismissListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    MyProfileDismissListener(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
