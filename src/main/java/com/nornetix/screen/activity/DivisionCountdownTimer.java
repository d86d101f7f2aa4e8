/*
 * Runs the DivisionActivity quiz clock. Each tick turns the remaining milliseconds into timeLimit
 * and shows either the number, a show-points prompt or nothing beside it. Once timeLimit drops to
 * the animation level, it locks answers and starts a red pulsing timer. On finish it shows zero,
 * logs a failure event and ends the activity with result code 112 carrying the book and chapter
 * ids.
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

class DivisionCountdownTimer extends CountDownTimer {
    final DivisionActivity activity;

    DivisionCountdownTimer(DivisionActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.timerText.setText("0");
        activity.adHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        Intent revealSolutionIntent = new Intent();
        revealSolutionIntent.putExtra("bookId", activity.bookId);
        revealSolutionIntent.putExtra("chapterId", activity.chapterId);
        // The caller gets code 112 with bookId and chapterId extras; finish() follows, so this
        // result is what the caller receives when the screen closes.
        activity.setResult(112, revealSolutionIntent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 4500 ms left with a score divider of 100 gives 45; any fraction is dropped
        // by the division and the int cast.
        activity.timeLimit =  (int)(millisUntilFinished / activity.gameProgress.getScoreDivider());
        // While points are hidden and timeLimit is still above the animation level, the prompt
        // string replaces the number.
        if (!activity.gameProgress.shouldShowPoints() && activity.timeLimit > activity.gameProgress.getAnimationLevel()) {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.showPointsText.setText(activity.getString(R.string.icon_show_points));
        } else {
            activity.timerText.setText(AppUtils.formatNumber(activity.timeLimit));
            if (activity.timeLimit > activity.gameProgress.getAnimationLevel()) {
                activity.showPointsText.setText(activity.getString(R.string.icon_hide_points));
            } else {
                activity.showPointsText.setText("");
            }
        }
        // answerLocked makes this run once. The first tick at or below the animation level locks
        // answers and starts the pulse; later ticks skip the block.
        if (activity.timeLimit <= activity.gameProgress.getAnimationLevel() && !activity.answerLocked) {
            activity.timerText.setText(AppUtils.formatNumber(activity.timeLimit));
            activity.showPointsText.setText("");
            activity.answerLocked = true;
            activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            ObjectAnimator scaleXAnim = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, Float.valueOf(1.2f));
            scaleXAnim.setDuration(500);
            // Mode 2 is ValueAnimator.REVERSE and count -1 is INFINITE, so the text grows to 1.2
            // over 500 ms, shrinks back, and repeats without end.
            scaleXAnim.setRepeatMode(2);
            scaleXAnim.setRepeatCount(-1);
            scaleXAnim.start();
            ObjectAnimator scaleYAnim = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, Float.valueOf(1.2f));
            scaleYAnim.setDuration(500);
            scaleYAnim.setRepeatMode(2);
            scaleYAnim.setRepeatCount(-1);
            scaleYAnim.start();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnim).with(scaleYAnim);
            animatorSet.start();
        }
    }
}
