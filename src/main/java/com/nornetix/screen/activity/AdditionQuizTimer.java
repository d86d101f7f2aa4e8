/*
 * Countdown timer that drives the addition quiz clock, reading and writing the activity's fields.
 * Each tick turns the remaining milliseconds into a points value and shows either that number or a
 * hidden-points label. Once the value drops to the animation level, it sets answerLocked and
 * starts a pulsing red animation on the timer view. When the countdown ends it logs a failure
 * event, returns the book and chapter ids with result code 112, and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import app.prefs.AppUtils;

import com.nornetix.R;
import com.nornetix.model.Book;

class AdditionQuizTimer extends CountDownTimer {
    final AdditionActivity additionActivity;

    AdditionQuizTimer(AdditionActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.additionActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division by getScoreDivider(), so 45000 ms left with a divider of 100 gives 450.
        additionActivity.remainingTime = (int) (millisUntilFinished / additionActivity.gameProgress.getScoreDivider());
            // Points are hidden only while shouldShowPoints() is false and the value is still
            // above the animation level; at or below that level the number is always shown.
            if (!additionActivity.gameProgress.shouldShowPoints() && additionActivity.remainingTime>additionActivity.gameProgress.getAnimationLevel()) {
                additionActivity.timerView.setText(additionActivity.getString(R.string.show_points));
                additionActivity.showPointsView.setText(additionActivity.getString(R.string.icon_show_points));
            } else {
                additionActivity.timerView.setText(AppUtils.formatWithThousandsDefault(additionActivity.remainingTime));
                if (additionActivity.remainingTime <= additionActivity.gameProgress.getAnimationLevel()) {
                    additionActivity.showPointsView.setText("");
                } else {
                    additionActivity.showPointsView.setText(additionActivity.getString(R.string.icon_hide_points));
                }
            }
        // answerLocked guards this block, so the red color and pulse start once, on the first tick
        // at or below the animation level, and later ticks skip it.
        if (!additionActivity.answerLocked && additionActivity.remainingTime <= additionActivity.gameProgress.getAnimationLevel()) {
            additionActivity.timerView.setText(AppUtils.formatWithThousandsDefault(additionActivity.remainingTime));
            additionActivity.showPointsView.setText("");
            additionActivity.answerLocked = true;
            additionActivity.timerView.setTextColor(additionActivity.getResources().getColor(android.R.color.holo_red_dark));
            // Scales from 1 to 1.2 over 500 ms and reverses with infinite repeats, so the timer
            // keeps pulsing for the rest of the countdown.
            ObjectAnimator animatorX = ObjectAnimator.ofObject(additionActivity.timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
            animatorX.setDuration(500);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.start();

            ObjectAnimator animatorY = ObjectAnimator.ofObject(additionActivity.timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
            animatorY.setDuration(500);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.start();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.start();
        }
    }

    @Override
    public void onFinish() {
        additionActivity.timerView.setText("0");
        additionActivity.adsHelper.trackEvent("Quiz FinishFailure0", Book.getEngNameById(additionActivity.bookId), "Chapter " + additionActivity.chapterId);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("bookId", additionActivity.bookId);
        resultIntent.putExtra("chapterId", additionActivity.chapterId);
        // Result code 112 carries bookId and chapterId back with the result, so the chapter that
        // ran out of time can be identified.
        additionActivity.setResult(112, resultIntent);
        additionActivity.finish();
    }
}
