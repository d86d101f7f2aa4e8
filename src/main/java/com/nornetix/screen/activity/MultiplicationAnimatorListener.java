/*
 * Animator listener for the multiplication screen. When an answer animation ends, it resets the
 * animated view to the normal answer-choice background and asks the screen to show the question
 * for its current range and question index; start, cancel and repeat do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class MultiplicationAnimatorListener implements Animator.AnimatorListener {

    final MultiplicationActivity multiplicationActivity;
    final View targetView;


    MultiplicationAnimatorListener(MultiplicationActivity multiplicationActivity, View targetView) {
        this.multiplicationActivity = multiplicationActivity;
        this.targetView =targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        targetView.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);

        // The range and index are read from the activity at animation end, not at construction, so
        // their latest values are used.
        multiplicationActivity.showQuestion(multiplicationActivity.range, multiplicationActivity.questionIndex);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
