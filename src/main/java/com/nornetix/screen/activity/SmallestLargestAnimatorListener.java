/*
 * Animator listener for the smallest/largest screen. When an answer animation ends, it resets the
 * animated view to the normal answer-choice background and shows the question for the screen's
 * current settings; start, cancel and repeat do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class SmallestLargestAnimatorListener implements Animator.AnimatorListener {

    final SmallestLargestActivity smallestLargestActivity;
    final View targetView;

    SmallestLargestAnimatorListener(SmallestLargestActivity smallestLargestActivity, View targetView) {
        this.smallestLargestActivity = smallestLargestActivity;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        targetView.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);

        // range, answerVariationRange and questionNumber are read from the activity at animation
        // end, so any changes made during the animation are used.
        smallestLargestActivity.showQuestion(smallestLargestActivity.range, smallestLargestActivity.answerVariationRange, smallestLargestActivity.questionNumber);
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
