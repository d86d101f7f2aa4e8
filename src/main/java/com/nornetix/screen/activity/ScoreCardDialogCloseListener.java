/*
 * Click handler that keeps the one Dialog it was built with and dismisses that dialog on every
 * click of the view it is set on, whatever view it is.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the score card dialog without taking any other action.
 */
class ScoreCardDialogCloseListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    ScoreCardDialogCloseListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
