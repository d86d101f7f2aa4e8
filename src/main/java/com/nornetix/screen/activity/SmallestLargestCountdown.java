/*
 * Drives a numeric pre-game countdown on SmallestLargestActivity's countDownView. Each tick while
 * defaultCoinCount is positive shows the count, plays countDownAnim, decrements the count and
 * attaches a new SmallestLargestAnimationListener. Once the count reaches zero, ticks hide the
 * view. onFinish does nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class SmallestLargestCountdown extends CountDownTimer {
    final SmallestLargestActivity activity;

     SmallestLargestCountdown(SmallestLargestActivity activity, long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        if (activity. defaultCoinCount>0) {
            activity.countDownView.setText("" + activity. defaultCoinCount);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.countDownView.startAnimation(activity. countDownAnim);
             activity.defaultCoinCount--;
            // The same Animation object is reused, so each tick replaces the listener set on the
            // previous tick.
            activity. countDownAnim.setAnimationListener(new  SmallestLargestAnimationListener(this));
        }

        else
            activity.countDownView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {

    }
}
