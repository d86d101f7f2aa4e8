/*
 * Restores a choice view after its answer-feedback animation. When the animation ends, the view's
 * background returns to the normal answer-choice drawable and the activity advances with its
 * stored range and answerVariationRange. Start, cancel and repeat do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class BasicRandomAnswerAnimListener  implements Animator.AnimatorListener {
    final BasicRandomActivity activity;
    final View view;

     BasicRandomAnswerAnimListener( BasicRandomActivity activity,  View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart( Animator animation) {

    }

    @Override
    public void onAnimationEnd( Animator animation) {

        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        activity.nextQuestion(activity.range, activity.answerVariationRange);
    }

    @Override
    public void onAnimationCancel( Animator animation) {

    }

    @Override
    public void onAnimationRepeat( Animator animation) {

    }
}
