/*
 * Drives the equations quiz timer display. Each tick divides the remaining milliseconds by the
 * score divider into the activity's timeLimit, then chooses between a show-points label and the
 * formatted number. The choice depends on shouldShowPoints and the threshold returned by
 * getAnimationLevel. At or below that threshold the text turns red and starts pulsing, once,
 * guarded by timerExpired. When the timer runs out it shows 0, logs a failure event, returns
 * result code 112 with the book and chapter ids, and closes the activity.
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

class EquationsCountdownTimer extends CountDownTimer {
    final EquationsActivity activity;

    EquationsCountdownTimer(EquationsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Shows 0 explicitly because the last tick can report a value above zero.
        activity.timerText.setText("0");
        activity.appHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("bookId", activity.bookId);
        resultIntent.putExtra("chapterId", activity.chapterId);
        // The caller receives bookId and chapterId with result code 112 to know which chapter
        // timed out.
        activity.setResult(112, resultIntent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 12,500 ms left with a divider of 1,000 gives timeLimit
        // 12.
        activity.timeLimit = (int) (millisUntilFinished / activity.prefs.getScoreDivider());
        // With points hidden and time above the threshold, a show-points label replaces the
        // number; otherwise the number is shown and the icon reads hide-points, or is blanked once
        // at or below the threshold.
        if (!activity.prefs.shouldShowPoints() && activity.timeLimit > activity.prefs.getAnimationLevel()) {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.showPointsText.setText(activity.getString(R.string.icon_show_points));
        } else {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.timeLimit));
            if (activity.timeLimit <= activity.prefs.getAnimationLevel()) {
                activity.showPointsText.setText("");
            } else {
                activity.showPointsText.setText(activity.getString(R.string.icon_hide_points));
            }
        }
        // timerExpired latches so the red colour and infinite pulse are set up only on the first
        // qualifying tick; without it every later tick would stack another pair of endless
        // animators.
        if (activity.timeLimit <= activity.prefs.getAnimationLevel() && !activity.timerExpired) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.timeLimit));
            activity.showPointsText.setText("");
            activity.timerExpired = true;
            activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            // Pulse the timer text while the remaining points are low
            ObjectAnimator anim = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
            // Each axis grows to 1.2x over 500 ms and reverses back, repeating forever.
            anim.setDuration(500);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.start();
            ObjectAnimator anim2 = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
            anim2.setDuration(500);
            anim2.setRepeatMode(ValueAnimator.REVERSE);
            anim2.setRepeatCount(ValueAnimator.INFINITE);
            anim2.start();
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(anim).with(anim2);
            animSet.start();
        }
    }
}
