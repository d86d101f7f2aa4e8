/*
 * Countdown that turns remaining time into points. Each tick divides the milliseconds left by the
 * score divider and shows either the points or a show-points prompt, depending on the preference.
 * At or below the animation level it turns the text red and starts an endless pulse. When time
 * runs out it returns a failure result with the book and chapter ids and closes the activity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import com.nornetix.R;
import com.nornetix.model.Book;
import app.prefs.AppUtils;

class StatisticsCountdownTimer extends CountDownTimer {
    final StatisticsActivity activity;

    StatisticsCountdownTimer(StatisticsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, e.g. 7,450 ms left with a divider of 100 gives 74
        // points.
        activity.pointsLeft = (int) (millisUntilFinished / activity.prefs.getScoreDivider());
        // Points are hidden only while above the animation level; at or below it the number is
        // shown whatever the preference.
        if (!activity.prefs.shouldShowPoints() && activity.pointsLeft > activity.prefs.getAnimationLevel()) {
            activity.countDownText.setText(activity.getString(R.string.show_points));
            activity.pointsIconText.setText(activity.getString(R.string.icon_show_points));
        } else {
            activity.countDownText.setText(AppUtils.getTurkishSuffix(activity.pointsLeft));
            if (activity.pointsLeft <= activity.prefs.getAnimationLevel()) {
                activity.pointsIconText.setText("");
            } else {
                activity.pointsIconText.setText(activity.getString(R.string.icon_hide_points));
            }
        }
        if (activity.pointsLeft <= activity.prefs.getAnimationLevel()) {
            // animationStarted makes the red colour and pulse start once; later ticks at or below
            // the level skip this block.
            if (!activity.animationStarted) {
                activity.countDownText.setText(AppUtils.getTurkishSuffix(activity.pointsLeft));
                activity.pointsIconText.setText("");
                activity.animationStarted = true;
                activity.countDownText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                ObjectAnimator v1 = ObjectAnimator.ofObject(activity.countDownText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                v1.setDuration(500); // miliseconds
                // REVERSE with INFINITE repeats makes each axis grow to 1.2 over 500 ms and shrink
                // back, over and over.
                v1.setRepeatMode(ObjectAnimator.REVERSE);
                v1.setRepeatCount(ObjectAnimator.INFINITE);
                v1.start();
                ObjectAnimator v2 = ObjectAnimator.ofObject(activity.countDownText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                v2.setDuration(500); // miliseconds
                v2.setRepeatMode(ObjectAnimator.REVERSE);
                v2.setRepeatCount(ObjectAnimator.INFINITE);
                v2.start();

                AnimatorSet set = new AnimatorSet();

                set.play(v1).with(v2);
                set.start();
            }
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        activity.countDownText.setText("0");
        activity.analytics.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

        Intent result = new Intent();
        result.putExtra("bookId", activity.bookId);
        result.putExtra("chapterId", activity.chapterId);
        // Result code 112 and the bookId and chapterId extras are set before finish so the caller
        // receives them.
        activity.setResult(112, result);
        activity.finish();
    }
}
