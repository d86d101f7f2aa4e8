/*
 * Drives the intro countdown on the sequence-and-series screen. Each tick shows the activity's
 * wrongLimit value, plays the countdown animation on it, decrements it and attaches a new
 * SeqAndSerAnimationListener. Once the count reaches zero, the view is hidden. onFinish does
 * nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class SeqAndSerIntroCountDownTimer extends CountDownTimer {
    final SeqAndSerActivity activity;

    SeqAndSerIntroCountDownTimer(SeqAndSerActivity seqAndSerActivity, long j, long j2) {
        super(j, j2);
        this.activity = seqAndSerActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, wrongLimit 3 shows 3, 2 and 1 on three ticks, and the fourth tick finds 0
        // and hides the countdown view.
        if (this.activity.wrongLimit > 0) {
            this.activity.countDownView.setText("" + this.activity.wrongLimit);
            this.activity.countDownView.setVisibility(View.VISIBLE);
            this.activity.countDownView.startAnimation(this.activity.countDownAnimation);
            this.activity.wrongLimit--;
            this.activity.countDownAnimation.setAnimationListener(new SeqAndSerAnimationListener(this));
            return;
        }
        this.activity.countDownView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
    }
}
