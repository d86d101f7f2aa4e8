/*
 * Holds two countdown timers for the average, median and range quiz. AvgMedianCountDownTimer turns
 * the remaining time into the points still on offer and updates the counter on each tick. Once
 * points fall to the animation level, it starts a pulsing red warning, and when time runs out it
 * ends the quiz as a failure with result code 112. AvgMedianCountdownTimer uses each tick to show
 * wrongChoiceLimit and count it down, hiding the view once it reaches zero.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import app.prefs.AppUtils;

import com.nornetix.R;
import com.nornetix.model.Book;

class AvgMedianCountDownTimer extends CountDownTimer {
    final AvgMedianRangeActivity activity;

    AvgMedianCountDownTimer(AvgMedianRangeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // A final tick may not land exactly on zero, so the counter is set to 0 explicitly before
        // the screen closes.
        activity.timerText.setText("0");

        activity.adHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

        Intent intent = new Intent();
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("chapterId", activity.chapterId);
        // Result code 112, together with bookId and chapterId, tells the calling screen which
        // chapter ran out of time.
        activity.setResult(112, intent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Points are the remaining milliseconds divided by the score divider, truncated; for
        // example 7350 ms with a divider of 100 gives 73.
        activity.maxPoints = (int) (millisUntilFinished / activity.settings.getScoreDivider());
        // While points are hidden and still above the animation level, the labels show the
        // show-points text instead of the number; at or below that level the number is always
        // shown.
        if (!activity.settings.shouldShowPoints() && activity.maxPoints > activity.settings.getAnimationLevel()) {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.showPointsText.setText(activity.getString(R.string.icon_show_points));
        } else {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.maxPoints));
            if (activity.maxPoints <= activity.settings.getAnimationLevel()) {
                activity.showPointsText.setText("");
            } else {
                activity.showPointsText.setText(activity.getString(R.string.icon_hide_points));
            }
        }
        // Once points drop to the warning level, highlight the counter with a pulsing animation
        if (activity.maxPoints <= activity.settings.getAnimationLevel() && !activity.answered) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.maxPoints));
            activity.showPointsText.setText("");
            activity.answered = true;
            activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

            // Both scale animators reverse and repeat forever, so the counter grows to 1.2 and
            // back every 500 ms with no end set here.
            ObjectAnimator animationX = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
            animationX.setDuration(500);
            animationX.setRepeatMode(ValueAnimator.REVERSE);
            animationX.setRepeatCount(ValueAnimator.INFINITE);
            animationX.start();

            ObjectAnimator animationY = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
            animationY.setDuration(500);
            animationY.setRepeatMode(ValueAnimator.REVERSE);
            animationY.setRepeatCount(ValueAnimator.INFINITE);
            animationY.start();

            final AnimatorSet textAnimationSet = new AnimatorSet();
            textAnimationSet.play(animationX).with(animationY);
            textAnimationSet.start();
        }
    }
}

class AvgMedianCountdownTimer extends CountDownTimer {

    final AvgMedianRangeActivity activity;

    AvgMedianCountdownTimer(AvgMedianRangeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // wrongChoiceLimit is the number still to display; each tick shows it and then decrements
        // it, so a limit of 3 shows 3, 2 and 1 on three ticks, and later ticks hide the view.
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

    /**
     * Nothing is done at the end; any tick that ran with the limit at zero has already hidden the
     * view.
     */
    @Override
    public void onFinish() {
    }
}
