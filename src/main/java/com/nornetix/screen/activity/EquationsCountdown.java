/*
 * Count-in timer for EquationsActivity: each tick shows maxWrongTries in countDownText, starts its
 * animation and lowers the value by one, hiding the text once the value is zero; onFinish does
 * nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class EquationsCountdown extends CountDownTimer {
    final EquationsActivity activity;

    EquationsCountdown(EquationsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
    }

    public void onTick(long millisUntilFinished) {
        if(this.activity.maxWrongTries > 0) {
            this.activity.countDownText.setText("" + this.activity.maxWrongTries);
            this.activity.countDownText.setVisibility(View.VISIBLE);
            this.activity.countDownText.startAnimation(this.activity.countDownAnimation);
            this.activity.maxWrongTries -= 1;
            // The listener receives this timer, and reaches the activity through it, to hide the
            // text and switch music.
            this.activity.countDownAnimation.setAnimationListener(new EquationsTickAnimationListener(this));
        } else {
            this.activity.countDownText.setVisibility(View.GONE);
        }

    }
}
