/*
 * Handles the decline choice of a feedback dialog: it closes the dialog first, then records a
 * "share" category event labelled "No, Thanks" through the score card activity's analytics.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class FeedbackDeclineClickListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    FeedbackDeclineClickListener(ScoreCardActivity scoreCardActivity, Dialog dialog) {
        this.activity = scoreCardActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        this.activity.analytics.logCategoryEvent("share", "Give us some feedback", "No, Thanks");
    }
}
