/*
 * Runs the pre-quiz countdown for SubtractionActivity. While countDownValue is positive, each tick
 * shows it, animates countDownText and lowers it by one. After that, ticks only hide the text.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;

class SubtractionCountdownTimer extends CountDownTimer {
    final SubtractionActivity activity;

    SubtractionCountdownTimer(SubtractionActivity activity, long x0, long x1) {
        super(x0, x1);
        this.activity = activity;
    }

    public void onTick(long millisUntilFinished) {
        if (this.activity.countDownValue > 0) {
            this.activity.countDownText.setText("" + this.activity.countDownValue);
            this.activity.countDownText.setVisibility(0);
            this.activity.countDownText.startAnimation(this.activity.countdownAnimation);
            SubtractionActivity subtractionActivity = this.activity;
            subtractionActivity.countDownValue = subtractionActivity.countDownValue - 1;
            // The listener on the shared countdownAnimation is replaced every tick, and it sees
            // the value after the decrement above.
            this.activity.countdownAnimation.setAnimationListener(new SubtractionCountdownAnimationListener(this));
            return;
        }
        // Reached once the counter is zero, for example on ticks that remain after the last digit.
        this.activity.countDownText.setVisibility(8);
    }

    public void onFinish() {
    }
}
