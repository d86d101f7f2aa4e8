/*
 * Counts down the Division quiz and keeps DivisionActivity's clock state in step with it. Each
 * tick converts the remaining milliseconds to timeLimit and chooses between the numeric label and
 * the show_points text. Once time falls to the animation level, it turns the label red and starts
 * an endless pulse. Finishing logs a failure event, returns bookId and chapterId as the activity
 * result and closes the activity. This class never resets the shared answerLocked flag, so the
 * pulse can start again only if something else clears it.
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

/**
 * Drives the quiz clock for DivisionActivity and writes timeLimit, the timer label and the points
 * toggle on every tick.
 */
class DivisionQuizTimer extends CountDownTimer {

    final DivisionActivity divisionActivity;


    /**
     * Both arguments go straight to CountDownTimer: ticks arrive about every countDownInterval ms
     * until millisInFuture has run out, and then onFinish runs.
     */
    DivisionQuizTimer(DivisionActivity divisionActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.divisionActivity = divisionActivity;
    }

    @Override
    public void onFinish() {

        // onTick is not called at zero, so the label is set to 0 here.
        divisionActivity.timerText.setText("0");

        // The event labels are built here from the activity's current bookId and chapterId, the
        // same values placed in the result intent.
        divisionActivity.adHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(divisionActivity.bookId), "Chapter " + divisionActivity.chapterId);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookId", divisionActivity.bookId);
        returnIntent.putExtra("chapterId", divisionActivity.chapterId);
        // The caller must check for result code 112 to tell a timeout from the RESULT_OK that a
        // finished quiz returns.
        divisionActivity.setResult(112, returnIntent);
        // setResult comes before finish so that the caller receives the intent when the activity
        // closes.
        divisionActivity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Remaining time in divider units, with the fraction dropped by the int cast. For example,
        // with a divider of 1000, 9500 ms left gives 9.
        divisionActivity.timeLimit = (int) (millisUntilFinished / divisionActivity.gameProgress.getScoreDivider());

        // While points are hidden and time is above the animation level, the label shows the
        // show_points text instead of the number.
        if (!divisionActivity.gameProgress.shouldShowPoints() && divisionActivity.timeLimit > divisionActivity.gameProgress.getAnimationLevel()) {
            divisionActivity.timerText.setText(divisionActivity.getString(R.string.show_points));
            divisionActivity.showPointsText.setText(divisionActivity.getString(R.string.icon_show_points));
        } else {
            // Reached when points are shown or time is at or below the animation level. For
            // example, with an animation level of 5 and points shown, a timeLimit of 8 shows the
            // number and the hide icon, and a timeLimit of 5 shows the number and a blank icon.
            divisionActivity.timerText.setText(AppUtils.formatWithThousandsDefault(divisionActivity.timeLimit));
            if (divisionActivity.timeLimit <= divisionActivity.gameProgress.getAnimationLevel())
                divisionActivity.showPointsText.setText("");
            else
                divisionActivity.showPointsText.setText(divisionActivity.getString(R.string.icon_hide_points));
        }

        // At or below the animation level, the number is always shown and the toggle icon is
        // cleared.
        if (divisionActivity.timeLimit <= divisionActivity.gameProgress.getAnimationLevel()) {
            // answerLocked lets this block run only once until the flag is reset, so later ticks
            // do not stack more animators.
            if (!divisionActivity.answerLocked) {
                divisionActivity.timerText.setText(AppUtils.formatWithThousandsDefault(divisionActivity.timeLimit));
                divisionActivity.showPointsText.setText("");
                divisionActivity.answerLocked = true;

                // Nothing in this class restores the original colour, so the label stays red once
                // this runs.
                divisionActivity.timerText.setTextColor(divisionActivity.getResources().getColor(android.R.color.holo_red_dark));

                // Pulses the label from 1 to 1.2 and back, every 500 ms, until the view or the
                // animator is stopped.
                ObjectAnimator scaleDownX = ObjectAnimator.ofObject(divisionActivity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                scaleDownX.setDuration(500);
                scaleDownX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleDownX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleDownX.start();

                ObjectAnimator scaleDownY = ObjectAnimator.ofObject(divisionActivity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                scaleDownY.setDuration(500);
                scaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
                scaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleDownY.start();

                // The set adds no timing of its own. Both axes share the 500 ms duration and the
                // infinite reverse repeat, so the label grows and shrinks evenly.
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleDownX).with(scaleDownY);

                scaleDown.start();

            }
        }

    }

}
