/*
 * Click handler that dismisses its dialog on ScoreCardActivity and then opens the quiz timer
 * dialog, so the two appear one after the other.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ScoreCardDismissClick        implements View.OnClickListener {
    final Dialog dialog;
    final ScoreCardActivity activity;

    ScoreCardDismissClick( ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showQuizTimerDialog();
    }
}
