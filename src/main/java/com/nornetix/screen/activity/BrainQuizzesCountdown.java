/*
 * Count-in timer for BrainQuizzesActivity: each tick shows the activity's maxMistakes value in
 * countDownText, animates it and lowers the value by one, and once the value reaches zero the text
 * is hidden; onFinish does nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class BrainQuizzesCountdown extends CountDownTimer {
    final BrainQuizzesActivity activity;

    BrainQuizzesCountdown(BrainQuizzesActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
    }

    public void onTick(long millisUntilFinished) {
        if(this.activity.maxMistakes > 0) {
            this.activity.countDownText.setText("" + this.activity.maxMistakes);
            this.activity.countDownText.setVisibility(View.VISIBLE);
            this.activity.countDownText.startAnimation(this.activity.countDownAnimation);
            // Starting from 3, ticks show 3, 2 and 1, and every later tick only hides the text.
            this.activity.maxMistakes -= 1;
            this.activity.countDownAnimation.setAnimationListener(new BrainQuizzesAnimationListener(this));
        } else {
            this.activity.countDownText.setVisibility(View.GONE);
        }

    }
}
