package com.nornetix.screen.activity;

import android.view.View;

/**
 * Click listener whose onClick does nothing, so clicks on the view have no effect; the activity is
 * not read.
 */
class ScoreCardNoOpClickListener implements View.OnClickListener {
    final ScoreCardActivity scoreCardActivity;

    ScoreCardNoOpClickListener(ScoreCardActivity activity) {
        this.scoreCardActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // No Operation
    }
}
