/*
 * Main quiz timer for the power screen. Each tick converts the remaining time to points and
 * updates the timer and show/hide-points labels. Once points fall to the animation level, it turns
 * the timer red and starts a pulsing scale animation. When time runs out, it shows 0, logs a
 * finish event, returns the book and chapter with result code 112 and closes the screen.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import app.prefs.AppUtils;
import com.nornetix.R;
import com.nornetix.model.Book;

class PowerCountdownTimer extends CountDownTimer {

    final PowerActivity powerActivity;


    PowerCountdownTimer(PowerActivity powerActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.powerActivity = powerActivity;
    }

    @Override
    public void onFinish() {

        powerActivity.tvTimer.setText("0");

        powerActivity.adHelper.logEvent("Quiz Finish", Book.getEngNameById(powerActivity.bookId), "Chapter " + powerActivity.chapterNumber);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookId", powerActivity.bookId);
        returnIntent.putExtra("chapterId", powerActivity.chapterNumber);
        // Returns custom result code 112 rather than RESULT_OK, with no score extra.
        powerActivity.setResult(112, returnIntent);
        powerActivity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division: with 15000 ms left and a score divider of 1000, the threshold is 15.
        powerActivity.pointsThreshold = (int) (millisUntilFinished / powerActivity.appPrefs.getScoreDivider());

        // While points are hidden and still above the animation level, the timer shows the
        // show-points text instead of a number. At or below the level, the number is always shown.
        if (!powerActivity.appPrefs.shouldShowPoints() && powerActivity.pointsThreshold > powerActivity.appPrefs.getAnimationLevel()) {
            powerActivity.tvTimer.setText(powerActivity.getString(R.string.show_points));
            powerActivity.tvShowPoints.setText(powerActivity.getString(R.string.icon_show_points));
        } else {
            powerActivity.tvTimer.setText(AppUtils.getTurkishSuffix(powerActivity.pointsThreshold));
            // Example with an animation level of 5: at 15 points the hide-points icon shows, and
            // at 5 points the icon is cleared.
            if (powerActivity.pointsThreshold <= powerActivity.appPrefs.getAnimationLevel())
                powerActivity.tvShowPoints.setText("");
            else
                powerActivity.tvShowPoints.setText(powerActivity.getString(R.string.icon_hide_points));
        }

        if (powerActivity.pointsThreshold <= powerActivity.appPrefs.getAnimationLevel()) {
            // The flag makes the red color and the pulse start only once; later ticks skip this
            // block while the animators keep running.
            if (!powerActivity.unusedFlag) {
                powerActivity.tvTimer.setText(AppUtils.getTurkishSuffix(powerActivity.pointsThreshold));
                powerActivity.tvShowPoints.setText("");
                powerActivity.unusedFlag = true;

                powerActivity.tvTimer.setTextColor(powerActivity.getResources().getColor(android.R.color.holo_red_dark));

                ObjectAnimator scaleDownX = ObjectAnimator.ofObject(powerActivity.tvTimer, "scaleX", new FloatEvaluator(), 1, 1.2f);
                scaleDownX.setDuration(500);
                // Each axis scales from 1 to 1.2 and back every 500 ms, and REVERSE with INFINITE
                // repeat never stops on its own.
                scaleDownX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleDownX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleDownX.start();

                ObjectAnimator scaleDownY = ObjectAnimator.ofObject(powerActivity.tvTimer, "scaleY", new FloatEvaluator(), 1, 1.2f);
                scaleDownY.setDuration(500);
                scaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
                scaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleDownY.start();

                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleDownX).with(scaleDownY);

                scaleDown.start();

            }
        }
    }


}
