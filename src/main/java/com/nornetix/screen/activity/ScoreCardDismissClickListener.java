/*
 * Click listener on the score card screen that dismisses the single dialog it was constructed with
 * when its view is tapped.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog on click
class ScoreCardDismissClickListener implements View.OnClickListener {

    final ScoreCardActivity activity;
    final Dialog dialog;

    ScoreCardDismissClickListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
