/*
 * Retry handler for the leaderboard. When the network helper reports a connection, it hides the
 * message layout, cancels any leaderboard call still held and fetches the leaderboard again. With
 * no connection, the click does nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final LeaderboardActivity activity;

    RetryClickListener(LeaderboardActivity leaderboardActivity) {
        this.activity = leaderboardActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.networkHelper.isConnected()) {
            activity.messageLayout.setVisibility(View.GONE);
            if (activity.networkHelper.isConnected()) {
                if (activity.leaderboardCall != null) {
                    activity.leaderboardCall.cancel();
                }
                activity.fetchLeaderboard();
            } else {
                activity.startCountdown();
            }
        }
    }
}
