/*
 * Animator callback for an answer view on the Average, Median & Range screen. When the animation
 * ends, it restores the view's answer-choice background and asks AvgMedianRangeActivity to set up
 * a question. Start, cancel and repeat events do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class AvgMedianRangeAnimationListener implements Animator.AnimatorListener {
    final AvgMedianRangeActivity activity;
    final View view;

    AvgMedianRangeAnimationListener(AvgMedianRangeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        // The range, variation and question number are read from the activity when the animation
        // ends, not when this listener was built.
        this.activity.setupQuestion(this.activity.range, this.activity.answerVariationRange, this.activity.questionNumber);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
