/*
 * Three countdown timers drive the answer clock of the brain quiz, smallest-largest and
 * sequence-and-series screens. Each tick turns the remaining milliseconds into a point value by
 * dividing by a preference divisor. Depending on a visibility setting, it shows that value or a
 * show-points prompt. Once the value falls to the warning level, the text turns red and pulses
 * endlessly, started once per activity through a flag. On finish, each timer shows 0, logs "Quiz
 * FinishFailure0", returns result code 112 with the book and chapter ids and finishes the
 * activity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.animation.Animation;

import app.prefs.AppUtils;
import com.nornetix.R;
import com.nornetix.model.Book;

/**
 * Clock for BrainQuizzesActivity. It writes scoreThreshold and isProcessing on the activity, and
 * TimeUpRunnable can end a round early by cancelling it and calling onFinish directly.
 */
class QuizCountDownTimer extends CountDownTimer {
    final BrainQuizzesActivity activity;

    QuizCountDownTimer(BrainQuizzesActivity brainQuizzesActivity, long j, long j2) {
        super(j, j2);
        this.activity = brainQuizzesActivity;
    }

    /**
     * Runs when time runs out, or when TimeUpRunnable calls it after cancel. The result intent
     * carries bookId and chapterId back to the caller before the activity closes.
     */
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
        // The long division truncates: for example, 15,350 ms left with a point interval of 100
        // gives 153.
        this.activity.scoreThreshold = (int) (millisUntilFinished / this.activity.prefs.getPointInterval());
        // The number is shown when points are visible, or regardless of that setting once it has
        // reached the warning level; otherwise a show-points prompt and icon take its place.
        if (activity.prefs.isPointsVisible() || activity.scoreThreshold <= activity.prefs.getWarningPoints()) {
            activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
            // At or below the warning level the toggle icon is blanked, so no hide icon is
            // offered.
            if (activity.scoreThreshold <= this.activity.prefs.getWarningPoints()) {
                activity.pointsText.setText("");
            } else {
                activity.pointsText.setText(activity.getString(R.string.icon_hide_points));
            }
        } else {
            activity.timerText.setText(activity.getString(R.string.show_points));
            activity.pointsText.setText(activity.getString(R.string.icon_show_points));
        }
        // isProcessing lets the red pulse start only on the first tick at the warning level. For
        // example, with a warning level of 50 and an interval of 100, it starts on the first tick
        // with 5,099 ms or less left, since 5,100 ms still gives 51.
        if (activity.scoreThreshold <= this.activity.prefs.getWarningPoints()) {
            if (!activity.isProcessing) {
                activity.timerText.setText(AppUtils.getTurkishSuffix(activity.scoreThreshold));
                activity.pointsText.setText("");

                activity.isProcessing = true;
                activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                // Both axes scale from 1 to 1.2 over 500 ms and reverse on each repeat with an
                // infinite repeat count; no end is set here.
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

/**
 * Clock for SmallestLargestActivity with the same flow as the brain quiz timer. gameProgress
 * supplies the divisor, the visibility flag and the warning level (getAnimationLevel). The divided
 * value is stored in timeLimitMillis, and tutorialShown serves as the start-once flag for the
 * pulse.
 */
class SmallestLargestQuizTimer extends CountDownTimer {

    final SmallestLargestActivity activity;

    SmallestLargestQuizTimer(SmallestLargestActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity              = activity;
    }

    @Override
    public void onFinish() {

        activity.timerView.setText("0");
        activity.adHelper
                .logBookEvent("Quiz FinishFailure0",
                        Book.getEngNameById(activity.bookId),
                        "Chapter " + activity.chapterId);

        Intent data = new Intent();
        data.putExtra("bookId",     activity.bookId);
        data.putExtra("chapterId",  activity.chapterId);
        // Result code 112 with bookId and chapterId is returned here, as in the brain quiz timer,
        // and then the activity closes.
        activity.setResult(112, data);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        activity.timeLimitMillis = (int) (millisUntilFinished / activity.gameProgress.getScoreDivider());

        // The prompt appears only when points are hidden and the value is still above the warning
        // level. For example, with a level of 30, a value of 30 is shown even when
        // shouldShowPoints is false.
        if (!activity.gameProgress.shouldShowPoints() &&  activity.timeLimitMillis > activity.gameProgress.getAnimationLevel()) {
            activity.timerView.setText(activity.getString(R.string.show_points));
            activity.showPointsView.setText(activity.getString(R.string.icon_show_points));
        }
        else {
            activity.timerView.setText(AppUtils.getTurkishSuffix(activity.timeLimitMillis));
            if (activity.timeLimitMillis <= activity.gameProgress.getAnimationLevel())
                activity.showPointsView.setText("");
            else
                activity.showPointsView.setText(activity.getString(R.string.icon_hide_points));
        }

        if (activity.timeLimitMillis <= activity.gameProgress.getAnimationLevel()) {

            // start pulsing the timer once, when it first reaches the warning level
            if (!activity.tutorialShown) {

                activity.timerView.setText(AppUtils.getTurkishSuffix(activity.timeLimitMillis));
                activity.showPointsView.setText("");

                // The flag is set before the animators are built, so later ticks at the warning
                // level never stack new animators on the same view.
                activity.tutorialShown = true;
                activity.timerView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(activity.timerView, "scaleX", new FloatEvaluator(), 1, 1.20f);
                scaleXAnimator.setDuration(500);
                scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                // Animation.INFINITE and ValueAnimator.INFINITE are both -1, so this requests
                // endless repetition.
                scaleXAnimator.setRepeatCount(Animation.INFINITE);
                scaleXAnimator.start();

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(activity.timerView, "scaleY", new FloatEvaluator(), 1, 1.20f);
                scaleYAnimator.setDuration(500);
                scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleYAnimator.setRepeatCount(Animation.INFINITE);
                scaleYAnimator.start();

                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.play(scaleXAnimator).with(scaleYAnimator);
                scaleSet.start();
            }
        }
    }
}

/**
 * Clock for SeqAndSerActivity with the same flow again. prefs supplies the divisor, the visibility
 * flag and the warning level. timeLimit holds the divided value, and answered serves as the
 * start-once flag for the pulse.
 */
class SeqAndSerQuizTimer extends CountDownTimer {

    final SeqAndSerActivity activity;

    SeqAndSerQuizTimer(SeqAndSerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onTick(long millisTick) {

        this.activity.timeLimit = (int) (millisTick / this.activity.prefs.getScoreDivider());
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

        // The start-once flag is tested in the same condition, so the first tick at or below the
        // warning level sets answered and starts the pulse, and later ticks skip it.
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
            // A repeat count of -1 means endless repetition, the same value as the INFINITE
            // constants used by the other two timers.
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
        this.activity.timerView.setText("0");

        //Log analytics
        this.activity.adsHelper.logEvent("Quiz FinishFailure0",
                Book.getEngNameById(this.activity.bookId),
                "Chapter " + this.activity.chapterId);

        Intent data = new Intent();
        data.putExtra("bookId", this.activity.bookId);
        data.putExtra("chapterId", this.activity.chapterId);
        // Result code 112 with bookId and chapterId goes back to the caller before the activity
        // finishes.
        this.activity.setResult(112, data);

        this.activity.finish();
    }
}
