/*
 * Counts down a PowerActivity quiz. It converts the remaining time into points held in the
 * activity's pointsThreshold field and renders them through AppUtils in tvTimer, while
 * tvShowPoints carries the show/hide toggle icon. At the warning level the counter turns red and
 * pulses, with unusedFlag guarding the start. On expiry the quiz ends with result 112.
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

class PowerQuizTimer extends CountDownTimer {

    final PowerActivity activity;

    PowerQuizTimer(PowerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.tvTimer.setText("0");
        this.activity.adHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterNumber);
        Intent intent = new Intent();
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("chapterId", this.activity.chapterNumber);
        activity.setResult(112, intent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncating division: 12,340 ms left at 10 ms per point yields 1234, and any remainder is
        // dropped.
        activity.pointsThreshold = (int) (millisUntilFinished / activity.appPrefs.getMillisPerPoint());

        // The number is shown when points are visible or in the warning zone; with points hidden
        // and above the warning level, the placeholder text and show icon appear instead.
        if (activity.appPrefs.isPointsVisible() || activity.pointsThreshold <= activity.appPrefs.getWarningPoints()) {
            activity.tvTimer.setText(AppUtils.formatWithThousandsDefault(activity.pointsThreshold));
            if (activity.pointsThreshold <= activity.appPrefs.getWarningPoints()) {
                activity.tvShowPoints.setText("");
            } else {
                activity.tvShowPoints.setText(activity.getString(R.string.icon_hide_points));
            }
        } else {
            activity.tvTimer.setText(activity.getString(R.string.show_points));
            activity.tvShowPoints.setText(activity.getString(R.string.icon_show_points));
        }

        // Once the warning threshold is reached, turn the counter red and start pulsing it
        if (activity.pointsThreshold <= activity.appPrefs.getWarningPoints() && !activity.unusedFlag) {
            activity.tvTimer.setText(AppUtils.formatWithThousandsDefault(activity.pointsThreshold));
            activity.tvShowPoints.setText("");
            activity.unusedFlag = true;
            activity.tvTimer.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

            ObjectAnimator scaleX = ObjectAnimator.ofObject(activity.tvTimer, "scaleX", new FloatEvaluator(), 1, 1.2f);
            scaleX.setDuration(500);
            scaleX.setRepeatMode(ObjectAnimator.REVERSE);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.start();

            ObjectAnimator scaleY = ObjectAnimator.ofObject(activity.tvTimer, "scaleY", new FloatEvaluator(), 1, 1.2f);
            scaleY.setDuration(500);
            scaleY.setRepeatMode(ObjectAnimator.REVERSE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.start();

            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.start();
        }
    }
}
