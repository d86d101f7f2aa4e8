package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class MyProfileDismissClickListener3 implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    MyProfileDismissClickListener3(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
