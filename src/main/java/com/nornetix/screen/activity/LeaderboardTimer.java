/*
 * Counts down to the next leaderboard refresh, writing the time left into the activity's message
 * text on each tick. When it finishes it hides the message and either refetches the leaderboard
 * or, when offline, restarts the countdown. It shares state with LeaderboardActivity through
 * package-level fields: elapsedTime keeps the last remaining millis, and errorMessage is reused to
 * hold the unit word shown after the time.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import com.nornetix.R;

class LeaderboardTimer extends CountDownTimer {

    final LeaderboardActivity activity;

    LeaderboardTimer(LeaderboardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.messageLayout.setVisibility(View.GONE);
        // Any pending leaderboardCall is cancelled before fetchLeaderboard, so two requests never
        // run at once. With no connection, startCountdown is called again, which keeps the timer
        // looping until the device is back online.
        if (activity.networkHelper.isConnected()) {
            if (activity.leaderboardCall != null)
                activity.leaderboardCall.cancel();
            activity.fetchLeaderboard();
        } else {
            activity.startCountdown();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // errorMessage is cleared on every tick so the unit is picked fresh. The largest unit
        // wins, because the later checks only fill it in while it is still empty.
        activity.errorMessage = "";

        activity.elapsedTime = millisUntilFinished;

        // Example: 3725000 ms gives 3725 s, which gives 62 min, which gives 1 h. The result is
        // "01:02:05" with the hrs unit.
        long seconds = millisUntilFinished / 1000;
        StringBuilder builder = new StringBuilder();

        if (seconds >= 60) {

            long minutes = seconds / 60;

            if (minutes >= 60) {

                long hours = minutes / 60;
                // Hours below 10 are padded to two digits. Larger hour values are printed
                // unpadded.
                if (hours >= 10) {
                    builder.append(hours).append(":");
                } else {
                    builder.append(0).append(hours).append(":");
                }
                activity.errorMessage = activity.getString(R.string.hrs);

                minutes = minutes % 60;
            }

            if (minutes >= 10) {
                builder.append(minutes).append(":");
            } else {
                builder.append(0).append(minutes).append(":");
            }

            if (activity.errorMessage.isEmpty())
                activity.errorMessage = activity.getString(R.string.mins);

            seconds = seconds % 60;
        }

        if (seconds >= 10) {
            builder.append(seconds);
        } else {
            builder.append(0).append(seconds);
        }

        if (activity.errorMessage.isEmpty())
            activity.errorMessage = activity.getString(R.string.secs);

        // Only the time digits are wrapped in <b>, and Html.fromHtml renders them bold.
        String message = activity.getString(R.string.leaderboard_update_message,
                "<b>" + builder.toString() + "</b>") + " " + activity.errorMessage;

        activity.messageText.setText(Html.fromHtml(message));
    }
}
