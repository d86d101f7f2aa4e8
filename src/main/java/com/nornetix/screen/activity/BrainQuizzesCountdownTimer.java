/*
 * Counts down the brain quiz time, turning the remaining milliseconds into a score on each tick
 * and writing it into the activity's timer and points texts. When the score falls to the
 * preferences' animation level, the timer text turns red and starts pulsing. The activity's
 * isProcessing flag keeps that setup from repeating. When time runs out, it logs a failure event,
 * returns result code 112 with the book and chapter ids, and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import com.nornetix.R;
import com.nornetix.model.Book;

import app.prefs.AppUtils;

/**
 * Countdown timer for brain quizzes.
 * Handles time expiry with FinishFailure analytics event.
 */
class BrainQuizzesCountdownTimer extends CountDownTimer {
    final BrainQuizzesActivity activity;

    BrainQuizzesCountdownTimer(BrainQuizzesActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // CountDownTimer may finish without a last tick at zero, so the text is set to 0 here.
        activity.timerText.setText("0");
        activity.analytics.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        Intent intent = new Intent();
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("chapterId", activity.chapterId);
        activity.setResult(112, intent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The score is the remaining time divided by the preference divider and cut to an int. For
        // example, 7350 ms with a divider of 1000 gives 7.
        activity.scoreThreshold = (int) (millisUntilFinished / activity.prefs.getScaledScoreDivider());
        // The number is shown when points display is on, or once the score is at or below the
        // animation level. Otherwise the show-points label and icon are shown in its place.
        if (activity.prefs.shouldShowPoints() || activity.scoreThreshold <= activity.prefs.getAnimationLevel()) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
            if (activity.scoreThreshold <= activity.prefs.getAnimationLevel()) {
                activity.pointsText.setText("");
            } else {
                activity.pointsText.setText(activity.getString(R.string.icon_hide_points));
            }
        } else {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.pointsText.setText(activity.getString(R.string.icon_show_points));
        }
        // The branch runs only while isProcessing is false, and it sets the flag itself. The red
        // colour and pulse are therefore set up on the first low tick, and later ticks only update
        // the texts above.
        if (activity.scoreThreshold <= activity.prefs.getAnimationLevel() && !activity.isProcessing) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
            activity.pointsText.setText("");
            activity.isProcessing = true;
            activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            // Each scale goes from 1 to 1.2 over 500 ms, reverses on each repeat and repeats
            // without end, giving a continuous pulse.
            ObjectAnimator scaleX = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
            scaleX.setDuration(500);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
            scaleY.setDuration(500);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.start();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        }
    }
}
