/*
 * Runs the pre-quiz countdown for BasicRandomActivity. Each tick shows the current countdownTicks
 * in countDownView, plays countdownAnimation and counts down by one. Once the counter is zero,
 * later ticks only hide the view.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;

class BasicRandomCountdownTimer extends CountDownTimer {
    final BasicRandomActivity activity;

    BasicRandomCountdownTimer(BasicRandomActivity activity, long x0, long x1) {
        super(x0, x1);
        this.activity = activity;
    }

    public void onTick(long millisUntilFinished) {
        if (this.activity.countdownTicks > 0) {
            this.activity.countDownView.setText("" + this.activity.countdownTicks);
            this.activity.countDownView.setVisibility(0);
            this.activity.countDownView.startAnimation(this.activity.countdownAnimation);
            BasicRandomActivity basicRandomActivity = this.activity;
            basicRandomActivity.countdownTicks--;
            // This replaces the listener on the shared animation each tick, and that listener
            // reads the counter after the decrement above.
            this.activity.countdownAnimation.setAnimationListener(new BasicRandomCountdownAnimationListener(this));
            return;
        }
        this.activity.countDownView.setVisibility(8);
    }

    public void onFinish() {
    }
}
