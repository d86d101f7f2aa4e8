package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import app.prefs.AppUtils;
import com.nornetix.R;
import com.nornetix.model.Book;

class QuizCountDownTimer extends CountDownTimer {
    final BrainQuizzesActivity activity;

    QuizCountDownTimer(BrainQuizzesActivity brainQuizzesActivity, long j, long j2) {
        super(j, j2);
        this.activity = brainQuizzesActivity;
    }

    @Override
    public void onFinish() {
        activity.timerText.setText("0");
        // Track unfinished quiz
        activity.analytics.sendEvent("Quiz FinishFailure" + 0, Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

        Intent intent = new Intent();
        intent.putExtra("bookId", activity.bookId);
        intent.putExtra("chapterId", activity.chapterId);
        activity.setResult(112, intent);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates. With a point interval of 1000, 25,400 ms gives 25 and 999 ms
        // gives 0.
        this.activity.scoreThreshold = (int) (millisUntilFinished / this.activity.prefs.getPointInterval());
        // The number is shown when points are visible, or when at or below the warning level.
        // Otherwise the show-points prompt is shown.
        if (activity.prefs.isPointsVisible() || activity.scoreThreshold <= activity.prefs.getWarningPoints()) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
            if (activity.scoreThreshold <= this.activity.prefs.getWarningPoints()) {
                activity.pointsText.setText("");
            } else {
                activity.pointsText.setText(activity.getString(R.string.icon_hide_points));
            }
        } else {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.pointsText.setText(activity.getString(R.string.icon_show_points));
        }
        // At or below the warning level the timer turns red and pulses between scale 1 and 1.2
        // without end.
        if (activity.scoreThreshold <= this.activity.prefs.getWarningPoints()) {
            // isProcessing makes the pulse start only once. Later ticks skip this block.
            if (!activity.isProcessing) {
                activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
                activity.pointsText.setText("");

                activity.isProcessing = true;
                activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                ObjectAnimator heightAnimation = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                heightAnimation.setDuration(500);
                heightAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                heightAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                heightAnimation.start();

                ObjectAnimator bounceAnimation = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                bounceAnimation.setDuration(500);
                bounceAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                bounceAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                bounceAnimation.start();

                // Together them all
                AnimatorSet finalAnimator = new AnimatorSet();
                finalAnimator.play(heightAnimation).with(bounceAnimation);
                finalAnimator.start();

            }
        }
    }
}
