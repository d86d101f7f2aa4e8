/*
 * CountDownTimer that drives PowerActivity's intro countdown label through state kept on the
 * activity: countdownTicks, countDownText and countDownAnimation. The caller supplies the duration
 * and interval. All the work happens in onTick, and onFinish does nothing, so the label is hidden
 * only by a tick that finds the count already at zero.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class PowerIntroCountdownTimer extends CountDownTimer {

    final PowerActivity activity;

    PowerIntroCountdownTimer(PowerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    /**
     * Each tick shows the current countdownTicks value, plays the animation and then decrements
     * it. At zero the label is hidden. For example, countdownTicks 3 shows 3, 2 and 1, then hides.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.countdownTicks > 0) {
            // Appending an empty string turns the int count into the label text.
            activity.countDownText.setText(activity.countdownTicks + "");
            activity.countDownText.setVisibility(View.VISIBLE);
            activity.countDownText.startAnimation(activity.countDownAnimation);
            activity.countdownTicks--;
            // A new flash listener is set on the shared animation on every tick.
            activity.countDownAnimation.setAnimationListener(new PowerFlashAnimationListener(this));
        } else {
            activity.countDownText.setVisibility(View.GONE);
        }
    }
}
