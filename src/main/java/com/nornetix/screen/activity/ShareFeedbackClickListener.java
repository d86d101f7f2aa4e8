/*
 * Handles the accepting button of the feedback prompt on the score card. It dismisses the dialog,
 * logs the choice under the share category, then opens ContactUsActivity.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ShareFeedbackClickListener implements View.OnClickListener {

    final ScoreCardActivity activity;
    final Dialog dialog;

    ShareFeedbackClickListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.analytics.logCategoryEvent("share", "Give us some feedback", "OK, Sure");
        activity.startActivity(new Intent(activity, ContactUsActivity.class));
    }
}
