/*
 * Dismisses the dialog passed at construction whenever the view it is attached to is clicked; the
 * click does nothing else.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(ScoreCardActivity scoreCardActivity, Dialog dialog) {
        this.activity = scoreCardActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
