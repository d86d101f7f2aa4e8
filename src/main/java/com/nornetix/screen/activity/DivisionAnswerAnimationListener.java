/*
 * Links the end of an answer-feedback animation to the next question. Once the animator ends, the
 * given choice view gets its default background back and the activity builds a new question from
 * its current range and index.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

/**
 * Animation listener that resets the view background and generates a new question after the animation ends.
 */
class DivisionAnswerAnimationListener implements Animator.AnimatorListener {

    private final DivisionActivity activity;
    private final View view;

    DivisionAnswerAnimationListener(DivisionActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {}
    @Override
    public void onAnimationRepeat(Animator arg0) {}
    @Override
    public void onAnimationStart(Animator arg0) {}

    @Override
    public void onAnimationEnd(Animator arg0) {
        // The background is restored before newQuestion, so the reused choice view shows the plain
        // style for the next question.
        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        activity.newQuestion(activity.range, activity.questionIndex);
    }
}
