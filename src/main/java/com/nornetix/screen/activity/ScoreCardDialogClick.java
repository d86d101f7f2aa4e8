/*
 * Click handler for a ScoreCardActivity dialog: it turns off askForTimerDialog in the user data,
 * then dismisses the dialog.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ScoreCardDialogClick        implements View.OnClickListener {
    final Dialog dialog;
    final ScoreCardActivity activity;

    ScoreCardDialogClick( ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Save preferences here
        activity.userData.setAskForTimerDialog(false);
        dialog.dismiss();
    }
}
