package com.nornetix.screen.activity;

import android.os.CountDownTimer;

class BasicRandomCountdownTimer extends CountDownTimer {
    final BasicRandomActivity activity;

    BasicRandomCountdownTimer(BasicRandomActivity activity, long x0, long x1) {
        super(x0, x1);
        this.activity = activity;
    }

    public void onTick(long millisUntilFinished) {
        if (this.activity.retryLimit > 0) {
            this.activity.countDownText.setText("" + this.activity.retryLimit);
            this.activity.countDownText.setVisibility(0);
            this.activity.countDownText.startAnimation(this.activity.countdownAnimation);
            BasicRandomActivity basicRandomActivity = this.activity;
            basicRandomActivity.retryLimit--;
            this.activity.countdownAnimation.setAnimationListener(new BasicRandomCountdownAnimationListener(this));
            return;
        }
        this.activity.countDownText.setVisibility(8);
    }

    public void onFinish() {
    }
}
