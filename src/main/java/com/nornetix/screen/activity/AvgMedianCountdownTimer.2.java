package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Start countdown for the average/median screen. wrongChoiceLimit serves as the counter here.
 */
class AvgMedianCountdownTimer extends CountDownTimer {

    final AvgMedianRangeActivity activity;

    AvgMedianCountdownTimer(AvgMedianRangeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the value and then decrements it. Starting from 3, the view shows 3, 2, 1 and is
        // hidden on the following tick.
        if (activity.wrongChoiceLimit > 0) {
            activity.countDownView.setText(activity.wrongChoiceLimit + "");
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.countDownView.startAnimation(activity.timerAnimation);
            --activity.wrongChoiceLimit;
            activity.timerAnimation.setAnimationListener(new AvgMedianFadeAnimationListener(this));
        } else {
            activity.countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
    }
}
