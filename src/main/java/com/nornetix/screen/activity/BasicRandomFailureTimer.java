/*
 * Runs the main quiz clock for BasicRandomActivity. Each tick turns the remaining milliseconds
 * into timeLimit and either shows that value or a show-points prompt, depending on the
 * points-visible setting. Once the value reaches the alert threshold it is always shown, turned
 * red and made to pulse. When time runs out, the activity returns result code 112 with the book
 * and chapter ids and closes.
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

class BasicRandomFailureTimer extends CountDownTimer {
    final BasicRandomActivity activity;

    BasicRandomFailureTimer(BasicRandomActivity activity, long x0, long x1) {
        super(x0, x1);
        this.activity = activity;
    }

    /**
     * The display is forced to 0 because the last tick may have shown a higher value, and a
     * failure event is logged.
     */
    public void onFinish() {
        this.activity.timerText.setText("0");
        this.activity.adLoader.logEvent("Quiz FinishFailure0", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        Intent data = new Intent();
        data.putExtra("bookId", this.activity.bookId);
        data.putExtra("chapterId", this.activity.chapterId);
        // No score extra is sent on this path, only the two ids.
        this.activity.setResult(112, data);
        this.activity.finish();
    }

    public void onTick(long millisUntilFinished) {
        // This uses integer division, so 9500 ms left with an interval of 1000 gives 9. The value
        // is kept on the activity.
        this.activity.timeLimit = (int) (millisUntilFinished / this.activity.gameState.getPointsInterval());
        // The value is shown when points are visible or when it is inside the alert range.
        // Otherwise the timer text becomes the show-points prompt with its matching icon.
        if (this.activity.gameState.isPointsVisible() || this.activity.timeLimit <= this.activity.gameState.getAlertPoints()) {
            this.activity.timerText.setText(AppUtils.getTurkishSuffix(this.activity.timeLimit));
            // Inside the alert range the hide-points icon is cleared, so the value cannot be
            // hidden again.
            if (this.activity.timeLimit <= this.activity.gameState.getAlertPoints()) {
                this.activity.showPointsText.setText("");
            } else {
                this.activity.showPointsText.setText(this.activity.getString(R.string.icon_hide_points));
            }
        } else {
            this.activity.timerText.setText(this.activity.getString(R.string.show_points));
            this.activity.showPointsText.setText(this.activity.getString(R.string.icon_show_points));
        }
        // timerRunning makes this block run only once. The first tick at or below the alert value
        // turns the text red and starts the pulse, and later ticks skip it.
        if (this.activity.timeLimit <= this.activity.gameState.getAlertPoints() && !this.activity.timerRunning) {
            this.activity.timerText.setText(AppUtils.getTurkishSuffix(this.activity.timeLimit));
            this.activity.showPointsText.setText("");
            this.activity.timerRunning = true;
            this.activity.timerText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            // Scales from 1 to 1.2 over 500 ms and back again, repeating forever. The same pulse
            // is applied on the Y axis below.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(this.activity.timerText, "scaleX", new FloatEvaluator(), new Object[]{Integer.valueOf(1), Float.valueOf(1.2f)});
            scaleXAnimator.setDuration(500);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.start();
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(this.activity.timerText, "scaleY", new FloatEvaluator(), new Object[]{Integer.valueOf(1), Float.valueOf(1.2f)});
            scaleYAnimator.setDuration(500);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.start();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
        }
    }
}
