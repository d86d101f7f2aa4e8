/*
 * Makes a click on the leaderboard's back control behave like the system back action by calling
 * the activity's onBackPressed.
 */
package com.nornetix.screen.activity;

import android.view.View;

class LeaderboardBackClickListener implements View.OnClickListener {

    final LeaderboardActivity activity;

    LeaderboardBackClickListener(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
