/*
 * Countdown timer on the score card that counts the earned and highest points up to the final
 * score, formatting each value as it goes.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;

import app.util2.AppHelper;

class ScoreCardCountDownTimer extends CountDownTimer {

    final ScoreCardActivity activity;

    ScoreCardCountDownTimer(ScoreCardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Shows score minus the remaining milliseconds, so the timer length sets where the count
     * starts; e.g. score 5000 with 1500 ms left shows 3500.
     */
    @Override
    public void onTick(long l) {
        // Counts the shown points up towards the score while the timer runs down
        activity.earnedPointsText.setText(AppHelper.formatNumberDefault(activity.score - l));
        // The highest figure follows the same count only when pointsChanged; otherwise the old
        // best stays shown.
        if (activity.pointsChanged)
            activity.highestPointsText.setText(AppHelper.formatNumberDefault(activity.score - l));
        else
            activity.highestPointsText.setText(AppHelper.formatNumberDefault(activity.oldHighestPoints));
    }

    @Override
    public void onFinish() {
        // Sets the exact final values, since the last tick comes before the remaining time reaches
        // zero and would leave the count short.
        activity.earnedPointsText.setText(AppHelper.formatNumberDefault(activity.score));
        if (activity.pointsChanged) {
            activity.highestPointsText.setText(AppHelper.formatNumberDefault(activity.score));
        } else {
            activity.highestPointsText.setText(AppHelper.formatNumberDefault(activity.oldHighestPoints));
        }
    }
}
