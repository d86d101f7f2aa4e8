/*
 * When an animation on its view ends, resets that view's background to the answer-choices drawable
 * and has StatisticsActivity animate its stats; start, cancel and repeat events are ignored.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.view.View;

import com.nornetix.R;

class StatisticsAnimationListener implements Animator.AnimatorListener {
    final StatisticsActivity activity;
    final View view;

    StatisticsAnimationListener(StatisticsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
        // fromValue and toValue are read when the animation ends, so values changed while it ran
        // are the ones used.
        this.activity.animateStats(this.activity.fromValue, this.activity.toValue);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
