/*
 * Bound at construction to one activity and one answer view, so every answer view that animates
 * needs its own instance.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class BrainQuizzesAnswerAnimationListener implements Animator.AnimatorListener {
    final BrainQuizzesActivity brainQuizzesActivity;
    final View backgroundView;

    BrainQuizzesAnswerAnimationListener(BrainQuizzesActivity activity, View view) {
        this.brainQuizzesActivity = activity;
        this.backgroundView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the animation ends, the button background is reset and the current question number
        // reloaded. Start, cancel and repeat do nothing.
        backgroundView.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        // questionNumber is read when the animation ends, not when the listener was made, and
        // false is passed as the second argument. Android also calls onAnimationEnd after a
        // cancel, so a cancelled animation triggers the reload as well.
        brainQuizzesActivity.loadQuestion(brainQuizzesActivity.questionNumber, false);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
