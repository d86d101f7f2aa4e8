package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class PowerCountdownTimer2 extends CountDownTimer {

    final PowerActivity activity;

    PowerCountdownTimer2(PowerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    /**
     * Each tick shows the current lives value, plays the animation and then decrements it. At zero
     * the label is hidden. For example, lives 3 shows 3, 2 and 1, then hides.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.lives > 0) {
            activity.tvCountDown.setText(activity.lives + "");
            activity.tvCountDown.setVisibility(View.VISIBLE);
            activity.tvCountDown.startAnimation(activity.countDownAnim);
            activity.lives--;
            // A new flash listener is set on the shared animation on every tick.
            activity.countDownAnim.setAnimationListener(new PowerFlashAnimationListener(this));
        } else {
            activity.tvCountDown.setVisibility(View.GONE);
        }
    }
}
