/*
 * Restores an answer-choice view's background and calls the activity's loadQuestion once an
 * animation on that view ends; the start, cancel and repeat callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class AnswerAnimatorListener implements Animator.AnimatorListener {

    final View                  view;
    final SubtractionActivity   activity;

    AnswerAnimatorListener(SubtractionActivity activity, View view) {
        this.activity           = activity;
        this.view                 = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // set back background to original
        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        // Passes the activity's own operand and answer fields back to it, read when the animation
        // ends rather than when this listener was built.
        activity.loadQuestion(activity.firstNumber, activity.secondNumber, activity.correctAnswer);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
