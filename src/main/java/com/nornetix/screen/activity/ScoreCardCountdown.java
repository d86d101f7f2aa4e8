/*
 * Timer for ScoreCardActivity that counts the shown required points down to
 * requiredPointsForNextLevel, which onFinish writes exactly.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;

import app.util2.AppHelper;

class ScoreCardCountdown extends CountDownTimer {
    final ScoreCardActivity activity;

    ScoreCardCountdown(ScoreCardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        this.activity.requiredPointsText.setText(AppHelper.formatNumberDefault(this.activity.requiredPointsForNextLevel));
    }

    public void onTick(long millisUntilFinished) {
        // Adds the remaining milliseconds, so 500 points with 2000 ms left shows the formatted
        // 2500.
        this.activity.requiredPointsText.setText(AppHelper.formatNumberDefault(this.activity.requiredPointsForNextLevel + millisUntilFinished));
    }
}
