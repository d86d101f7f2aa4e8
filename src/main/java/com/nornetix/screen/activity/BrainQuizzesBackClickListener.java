/*
 * Sends a click on the quiz screen's back control to the activity's own back handling.
 */
package com.nornetix.screen.activity;

import android.view.View;

class BrainQuizzesBackClickListener implements View.OnClickListener {
    final BrainQuizzesActivity activity;

    BrainQuizzesBackClickListener(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
