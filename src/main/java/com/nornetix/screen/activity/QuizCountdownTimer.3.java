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

/**
 * Countdown for a SeqAndSer quiz. Each tick turns the remaining ms into points held in timeLimit,
 * and reaching the end fails the quiz.
 */
class QuizCountdownTimer extends CountDownTimer {

    final SeqAndSerActivity activity;

    QuizCountdownTimer(SeqAndSerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onTick(long millisTick) {

        // Integer division truncates: 4,590 ms left with a divider of 100 gives 45. A divider of 0
        // throws.
        this.activity.timeLimit = (int) (millisTick / this.activity.prefs.getScoreDivider());
        // Points are hidden only while above the animation level. At or below it the count always
        // shows and the toggle text is blanked.
        if (!this.activity.prefs.shouldShowPoints()
                && this.activity.timeLimit > this.activity.prefs.getAnimationLevel()) {
            //If setting set to not show points
            this.activity.timerView.setText(this.activity.getString(R.string.show_points));
            this.activity.showPointsView.setText(this.activity.getString(R.string.icon_show_points));
        } else {//If points to be shown
            this.activity.timerView.setText(
                    AppUtils.getTurkishSuffix(this.activity.timeLimit));
            if (this.activity.timeLimit <= this.activity.prefs.getAnimationLevel()) {
                this.activity.showPointsView.setText("");//Hide the show/hide button
            } else {
                this.activity.showPointsView.setText(this.activity.getString(R.string.icon_hide_points));
            }
        }

        // At or below the animation level the red pulse starts. answered stays true afterwards, so
        // later ticks skip this block.
        if (this.activity.timeLimit <= this.activity.prefs.getAnimationLevel()
                && !this.activity.answered) {
            this.activity.timerView.setText(
                    AppUtils.getTurkishSuffix(this.activity.timeLimit));
            this.activity.showPointsView.setText("");
            this.activity.answered = true;//Show Time running out animation once
            this.activity.timerView.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            ObjectAnimator objectAnimatorX = ObjectAnimator
                    .ofObject(this.activity.timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
            objectAnimatorX.setDuration(500);
            objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
            // -1 is ValueAnimator.INFINITE. With REVERSE the text scales 1 to 1.2 and back, each
            // half taking 500 ms.
            objectAnimatorX.setRepeatCount(-1);
            objectAnimatorX.start();

            ObjectAnimator objectAnimatorY = ObjectAnimator
                    .ofObject(this.activity.timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
            objectAnimatorY.setDuration(500);
            objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimatorY.setRepeatCount(-1);
            objectAnimatorY.start();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorX).with(objectAnimatorY);
            animatorSet.start();
        }
    }

    @Override
    public void onFinish() {
        // The last tick may not land on 0, so 0 is written here.
        this.activity.timerView.setText("0");

        //Log analytics
        this.activity.adsHelper.logEvent("Quiz FinishFailure0",
                Book.getEngNameById(this.activity.bookId),
                "Chapter " + this.activity.chapterId);

        Intent data = new Intent();
        data.putExtra("bookId", this.activity.bookId);
        data.putExtra("chapterId", this.activity.chapterId);
        // Failure result: code 112 with book and chapter only, and no score extra.
        this.activity.setResult(112, data);

        this.activity.finish();
    }
}
