/*
 * Runs a quiz countdown for an AdditionActivity and writes its state into the activity's shared
 * fields and views on each tick. A tick converts the milliseconds left into remainingTime, then
 * shows either a show-points prompt or the number, depending on the points setting. When
 * remainingTime first drops to the animation level, answerLocked is set and the timer text turns
 * red and starts pulsing. On finish it logs a failure event, returns result 112 with bookId and
 * chapterId, and closes the activity.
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

class AdditionTimer extends CountDownTimer {

    final AdditionActivity activity;

     AdditionTimer(AdditionActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onFinish() {

        activity.timerView.setText("0");
        activity.adsHelper.trackEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

        Intent data = new Intent();
        data.putExtra("bookId", activity.bookId);
        data.putExtra("chapterId", activity.chapterId);
        // setResult comes before finish so the caller receives the book and chapter with code 112.
        activity. setResult(112, data);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {


        // The milliseconds left are divided by the score divider and truncated to an int, e.g.
        // 9500 ms with a divider of 100 gives 95.
        activity. remainingTime = (int) (millisUntilFinished / activity.gameProgress.getScoreDivider());

        // While points are hidden and time is still above the animation level, the timer label and
        // icon invite the user to show points instead of showing the number.
        if ((!activity.gameProgress.shouldShowPoints()) && activity. remainingTime> activity.gameProgress.getAnimationLevel()) {

            activity. timerView.setText(activity.getString(R.string.show_points));
            activity.showPointsView.setText(activity.getString(R.string.icon_show_points));
        }

        else {
            activity.timerView.setText(AppUtils.getTurkishSuffix(activity.remainingTime));

            // At or below the animation level the toggle icon is blanked, so points can no longer
            // be hidden or shown from it.
            if (activity. remainingTime<= activity.gameProgress.getAnimationLevel()) {
                activity.showPointsView.setText("");
            }

            else
                activity.showPointsView.setText(activity.getString(R.string.icon_hide_points));

        }
        // Setting answerLocked inside this block keeps later ticks from entering it again while
        // the flag stays true, so the red colour and the animators start a single time.
        if (!activity.answerLocked && activity. remainingTime<= activity.gameProgress.getAnimationLevel()) {

            activity.timerView.setText(AppUtils.getTurkishSuffix(activity.remainingTime));

                activity.showPointsView.setText("");
            activity. answerLocked = true;
            activity.timerView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

            int scaleAmountX = 1;
            float scaleToAmountX = (float) 1.2;

            // Each axis scales the timer text from 1 to 1.2 over 500 ms and back, repeating
            // forever; the AnimatorSet then plays both axes together.
            android.animation.ObjectAnimator animX =
                    ObjectAnimator.ofObject(activity. timerView, "scaleX", new FloatEvaluator(), scaleAmountX, scaleToAmountX);
            animX.setDuration(500);
            animX.setRepeatMode(ValueAnimator.REVERSE);
            animX.setRepeatCount(ValueAnimator.INFINITE);
            animX.start();

            int scaleAmountY = 1;
            float scaleToAmountY = (float) 1.2;

            android.animation.ObjectAnimator animY =
                    ObjectAnimator.ofObject(activity. timerView, "scaleY", new FloatEvaluator(), scaleAmountY, scaleToAmountY);
            animY.setDuration(500);
            animY.setRepeatMode(ValueAnimator.REVERSE);
            animY.setRepeatCount(ValueAnimator.INFINITE);
            animY.start();

            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.play(animX).with(animY);
            animSetXY.start();

        }


    }
}
