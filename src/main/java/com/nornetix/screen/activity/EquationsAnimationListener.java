/*
 * When an answer animation in the equations game ends, the given view gets the default
 * answer-choice background back. The next question is then loaded with the activity's current
 * range, answer variation range and question number. Start, cancel and repeat events are ignored.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class EquationsAnimationListener implements Animator.AnimatorListener {

    final EquationsActivity activity;
    final View view;

    EquationsAnimationListener(EquationsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        activity.loadQuestion(activity.range, activity.answerVariationRange, activity.questionNumber);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
