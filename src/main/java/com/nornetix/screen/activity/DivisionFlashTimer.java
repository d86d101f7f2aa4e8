/*
 * Countdown timer for the division screen. On each tick it shows the remaining maxMistakes value
 * in countDownText, animates the text and counts the value down, hiding the text once the value
 * reaches zero; onFinish does nothing.
 */
package com.nornetix.screen.activity;

import android.os.CountDownTimer;
import android.view.View;

class DivisionFlashTimer extends CountDownTimer {

    final DivisionActivity divisionActivity;


    DivisionFlashTimer(DivisionActivity divisionActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.divisionActivity = divisionActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: starting at 3, ticks show 3, 2 and 1, leaving 0, after which each further tick
        // only hides the text.
        if (divisionActivity.maxMistakes > 0) {
            divisionActivity.countDownText.setText("" + divisionActivity.maxMistakes);
            divisionActivity.countDownText.setVisibility(View.VISIBLE);

            divisionActivity.countDownText.startAnimation(divisionActivity.countDownAnim);
            divisionActivity.maxMistakes--;
            // A fresh listener is set on the shared animation on every tick, after the animation
            // has already started.
            divisionActivity.countDownAnim.setAnimationListener(new DivisionFlashAnimationListener(this));
        } else {
            divisionActivity.countDownText.setVisibility(View.GONE);
        }

    }


    @Override
    public void onFinish() {
    }
}
