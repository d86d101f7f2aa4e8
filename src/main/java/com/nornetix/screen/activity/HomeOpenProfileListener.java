/*
 * Opens MyProfileActivity with the extra fullScroll set to true, then dismisses the dialog it was
 * built with.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class HomeOpenProfileListener implements View.OnClickListener {

    final HomeActivity activity;
    final Dialog dialog;

    HomeOpenProfileListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the activity's appContext. The dialog is dismissed only after
        // startActivity returns.
        Intent i = new Intent(activity.appContext, MyProfileActivity.class);
        i.putExtra("fullScroll", true);
        activity.startActivity(i);
        dialog.dismiss();
    }
}
