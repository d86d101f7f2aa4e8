/*
 * Runs the points countdown of a multiplication quiz. Each tick turns the remaining time into
 * coinsLimit, the points still on offer, and updates the timer text and the show/hide-points icon.
 * Once points fall to the free limit, it marks the game finished and, only that first time, turns
 * the timer red and makes it pulse. When time runs out it logs a failure event, returns result 112
 * with the book and chapter ids, and closes the activity.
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

class MultiplicationTimer extends CountDownTimer {

    final MultiplicationActivity activity;

    MultiplicationTimer(MultiplicationActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Shows 0 explicitly, since the last tick can report a value above zero.
        activity.timerTextView.setText("0");
        activity.adHelper.logEvent("Quiz FinishFailure0",
                Book.getEngNameById(activity.bookId),
                "Chapter " + activity.chapterId);
        Intent intent = new Intent();
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("chapterId", activity.chapterId);
        // result code reported when the time runs out
        activity.setResult(112, intent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division rounds down. For example, 5000 ms left at 250 ms per coin gives 20
        // points.
        activity.coinsLimit = (int) (millisUntilFinished / activity.gameState.getMillisPerCoin());

        // While the player has the points hidden, points above the free limit are hidden behind a
        // show-points prompt.
        if (!activity.gameState.getShouldShowPoints() && activity.coinsLimit > activity.gameState.getFreePointsLimit()) {
            activity.timerTextView.setText(activity.getString(R.string.show_points));
            activity.showPointsView.setText(activity.getString(R.string.icon_show_points));
        } else {
            // This branch runs when points are visible, or when the count is already at or below
            // the free limit. The icon offers hiding only while points exceed that limit.
            activity.timerTextView.setText(AppUtils.formatWithThousandsDefault(activity.coinsLimit));
            if (activity.coinsLimit <= activity.gameState.getFreePointsLimit()) {
                activity.showPointsView.setText("");
            } else {
                activity.showPointsView.setText(activity.getString(R.string.icon_hide_points));
            }
        }
        // This check runs after the display update so that it takes precedence. isGameFinished
        // makes the red color and animation start once, not on every later tick.
        if (activity.coinsLimit <= activity.gameState.getFreePointsLimit()) {
            if (!activity.isGameFinished) {
                activity.timerTextView.setText(AppUtils.formatWithThousandsDefault(activity.coinsLimit));

                activity.showPointsView.setText("");
                activity.isGameFinished = true;
                activity.timerTextView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                ObjectAnimator animation;
                // scaleX and scaleY each grow to 1.2 over 500 ms, then reverse, repeating
                // indefinitely, so the timer keeps pulsing.
                animation = ObjectAnimator.ofObject(activity.timerTextView, "scaleX", new FloatEvaluator(), 1, 1.2f);
                animation.setDuration(500);
                animation.setRepeatMode(ValueAnimator.REVERSE);
                animation.setRepeatCount(ValueAnimator.INFINITE);
                animation.start();
                ObjectAnimator animation2;
                animation2 = ObjectAnimator.ofObject(activity.timerTextView, "scaleY", new FloatEvaluator(), 1, 1.2f);
                animation2.setDuration(500);
                animation2.setRepeatMode(ValueAnimator.REVERSE);
                animation2.setRepeatCount(ValueAnimator.INFINITE);
                animation2.start();

                AnimatorSet set = new AnimatorSet();
                set.play(animation).with(animation2);

                set.start();
            }
        }
    }
}
