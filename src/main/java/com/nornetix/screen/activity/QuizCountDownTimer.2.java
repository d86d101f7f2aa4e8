package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.animation.Animation;

import com.nornetix.R;
import com.nornetix.model.Book;

import app.prefs.AppUtils;

/**
 * Countdown for a SmallestLargestActivity quiz. It reads and writes the activity's fields
 * directly, so it must only run while that activity is alive.
 */
class QuizCountDownTimer extends CountDownTimer {

    final SmallestLargestActivity activity;

    QuizCountDownTimer(SmallestLargestActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity              = activity;
    }

    @Override
    public void onFinish() {

        // Time ran out: show zero, log the failure, then close the activity with result code 112
        // and the book and chapter ids as extras.
        activity.timerView.setText("0");
        activity.adHelper
                .logBookEvent("Quiz FinishFailure0",
                        Book.getEngNameById(activity.bookId),
                        "Chapter " + activity.chapterId);

        Intent data = new Intent();
        data.putExtra("bookId",     activity.bookId);
        data.putExtra("chapterId",  activity.chapterId);
        activity.setResult(112, data);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // The remaining time is scaled down by getScoreDivider() with integer truncation. For
        // example, 9500 ms left and a divider of 1000 gives 9.
        activity.timeLimitMillis = (int) (millisUntilFinished / activity.gameProgress.getScoreDivider());

        // While points are hidden and time is still above the warning level, the timer shows the
        // show-points label instead of the count.
        if (!activity.gameProgress.shouldShowPoints() &&  activity.timeLimitMillis > activity.gameProgress.getAnimationLevel()) {
            activity.timerView.setText(activity.getString(R.string.show_points));
            activity.showPointsView.setText(activity.getString(R.string.icon_show_points));
        }
        else {
            activity.timerView.setText(AppUtils.getTurkishSuffix(activity.timeLimitMillis));
            if (activity.timeLimitMillis <= activity.gameProgress.getAnimationLevel())
                activity.showPointsView.setText("");
            else
                activity.showPointsView.setText(activity.getString(R.string.icon_hide_points));
        }

        // Below the warning level the count is always shown. tutorialShown acts as a once-only
        // flag, so the red colour and the endlessly repeating pulse are set up on the first such
        // tick only.
        if (activity.timeLimitMillis <= activity.gameProgress.getAnimationLevel()) {

            // start pulsing the timer once, when it first reaches the warning level
            if (!activity.tutorialShown) {

                activity.timerView.setText(AppUtils.getTurkishSuffix(activity.timeLimitMillis));
                activity.showPointsView.setText("");

                activity.tutorialShown = true;
                activity.timerView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(activity.timerView, "scaleX", new FloatEvaluator(), 1, 1.20f);
                scaleXAnimator.setDuration(500);
                scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleXAnimator.setRepeatCount(Animation.INFINITE);
                scaleXAnimator.start();

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(activity.timerView, "scaleY", new FloatEvaluator(), 1, 1.20f);
                scaleYAnimator.setDuration(500);
                scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleYAnimator.setRepeatCount(Animation.INFINITE);
                scaleYAnimator.start();

                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.play(scaleXAnimator).with(scaleYAnimator);
                scaleSet.start();
            }
        }
    }
}
