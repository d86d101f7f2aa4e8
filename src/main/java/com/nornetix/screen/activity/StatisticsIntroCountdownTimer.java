/*
 * Shows a start countdown on the statistics screen, one number per tick. While the activity's
 * startCountdownValue is positive, each tick puts that number in countDownView, plays
 * countDownAnimation on it and lowers the value by one. Once the value reaches zero, the next tick
 * hides the view. The count lives on the activity rather than in the timer, so the activity must
 * set it before start() is called.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Drives the start countdown on the statistics screen, one number per tick.
 */
class StatisticsIntroCountdownTimer extends CountDownTimer {

    /**
     * Holds the activity whose countdown fields every tick reads and changes.
     */
    final StatisticsActivity activity;

    StatisticsIntroCountdownTimer(StatisticsActivity activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the value and then decrements it. A start of 3 displays 3, 2, 1, and the view is
        // hidden on the tick after that.
        if (activity.startCountdownValue > 0) {
            activity.countDownView.setText(activity.startCountdownValue + "");
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.countDownView.startAnimation(activity.countDownAnimation);
            // The value is lowered only after it has been displayed, so the view never shows 0.
            --activity.startCountdownValue;
            // Each shown tick replaces the animation's listener with a new one holding this timer.
            // The replacement happens after startAnimation has already been called.
            activity.countDownAnimation.setAnimationListener(new StatisticsCountdownAnimationListener(this));
        } else {
            activity.countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
    }
}
