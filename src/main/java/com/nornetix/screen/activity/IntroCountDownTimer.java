/*
 * Drives the intro countdown on the multiplication screen. Each tick shows the activity's
 * flipLimit value, plays the countdown animation on it and decrements it. Once the count reaches
 * zero, the view is hidden. onFinish does nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class IntroCountDownTimer extends CountDownTimer {
    final MultiplicationActivity activity;

    IntroCountDownTimer(MultiplicationActivity multiplicationActivity, long j, long j2) {
        super(j, j2);
        this.activity = multiplicationActivity;
    }

    @Override
    public void onTick(long l) {
        // For example, flipLimit 3 shows 3, 2 and 1 on three ticks, and the fourth tick finds 0
        // and hides the view. A new listener is attached to the shared animation on every tick.
        if (activity.flipLimit > 0) {
            activity.countDownView.setText("" + activity.flipLimit);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.countDownView.startAnimation(activity.countDownAnimation);
            activity.flipLimit--;
            activity.countDownAnimation.setAnimationListener(new MultiplicationCountDownAnimationListener(this));
            return;
        }
        activity.countDownView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
    }
}
