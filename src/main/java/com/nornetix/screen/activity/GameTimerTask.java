/*
 * Drives the quiz countdown for SubtractionActivity. Each tick turns the remaining milliseconds
 * into a point score stored on the activity and updates the timer and show/hide-points texts;
 * expiry ends the quiz as a failure. The timer shares the activity's points and negativeShown
 * fields, and once negativeShown is set the red pulsing warning is never started again. The
 * activity's prefs supply the milliseconds per point, the warning threshold and whether points are
 * visible.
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

class GameTimerTask extends CountDownTimer {

    final SubtractionActivity activity;

    GameTimerTask(SubtractionActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.timerText.setText("0");
        this.activity.analytics.logEvent("Quiz FinishFailure0", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        Intent intent = new Intent();
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("chapterId", this.activity.chapterId);
        this.activity.setResult(112, intent);
        this.activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 45,000 ms left at 100 ms per point gives 450 points, and 99
        // ms left gives 0.
        this.activity.points = (int)(millisUntilFinished / this.activity.prefs.getMillisPerPoint());
        // The number is shown when points are visible or already at or below the warning level; at
        // that level the toggle icon text is cleared instead of showing the hide icon.
        if (this.activity.prefs.isPointsVisible() || this.activity.points <= this.activity.prefs.getWarningPoints()) {
            this.activity.timerText.setText(AppUtils.getTurkishSuffix(this.activity.points));
            if (this.activity.points <= this.activity.prefs.getWarningPoints()) {
                this.activity.showPointsText.setText("");
            } else {
                this.activity.showPointsText.setText(this.activity.getString(R.string.icon_hide_points));
            }
        } else {
            // Points are hidden and above the warning level, so the placeholder text and the
            // show-points icon appear.
            this.activity.timerText.setText(this.activity.getString(R.string.show_points));
            this.activity.showPointsText.setText(this.activity.getString(R.string.icon_show_points));
        }
        // Once the warning threshold is reached, turn the counter red and start pulsing it
        if (this.activity.points <= this.activity.prefs.getWarningPoints() && !this.activity.negativeShown) {
            this.activity.timerText.setText(AppUtils.getTurkishSuffix(this.activity.points));
            this.activity.showPointsText.setText("");
            this.activity.negativeShown = true;
            this.activity.timerText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            // Each axis scales between 1 and 1.2 over 500 ms, repeating without end.
            ObjectAnimator scaleX = ObjectAnimator.ofObject(this.activity.timerText, "scaleX", new FloatEvaluator(), Integer.valueOf(1), Float.valueOf(1.2f));
            scaleX.setDuration(500);
            scaleX.setRepeatMode(2);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofObject(this.activity.timerText, "scaleY", new FloatEvaluator(), Integer.valueOf(1), Float.valueOf(1.2f));
            scaleY.setDuration(500);
            scaleY.setRepeatMode(2);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.start();
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.start();
        }
    }
}
