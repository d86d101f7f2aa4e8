/*
 * Holds a home activity and one dialog so a button click can dismiss that dialog. The stored
 * activity reference is never read by the click itself.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only closes the given dialog; HomeActivity stays open.
 */
class HomeDialogCloseListener implements View.OnClickListener {

    final Dialog dialog;
    final HomeActivity homeActivity;


    HomeDialogCloseListener(HomeActivity homeActivity, Dialog dialog) {
        this.homeActivity = homeActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
