/*
 * Runs when a power-screen answer animation finishes: it restores the tapped button's normal
 * answer-choice background and loads the next question.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class CoinAnimationEndListener implements Animator.AnimatorListener {
    final PowerActivity activity;
    final View view;

    CoinAnimationEndListener(PowerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        // The next question uses the key from resolveQuestionKey and the activity's current number
        // range.
        activity.loadQuestion(activity.resolveQuestionKey(), activity.numberRange);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
