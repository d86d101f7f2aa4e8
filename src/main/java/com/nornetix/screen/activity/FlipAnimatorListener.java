/*
 * Second half of the equations flip, reached through an EquationsHelpClickListener owner. When the
 * first animation ends, the owner's activity loads a question for its range, answerVariationRange
 * and questionNumber. questionView then makes a full turn about its Y axis while growing from zero
 * to full size over 400 ms.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class FlipAnimatorListener implements Animator.AnimatorListener {

    final EquationsHelpClickListener owner;

    FlipAnimatorListener(EquationsHelpClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The question is loaded while the view is still at zero scale, so the new question, not
        // the old one, is what grows into sight.
        owner.equationsActivity.loadQuestion(owner.equationsActivity.range, owner.equationsActivity.answerVariationRange, owner.equationsActivity.questionNumber);
        ObjectAnimator xRot = ObjectAnimator.ofObject(owner.equationsActivity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        xRot.setDuration(400);
        xRot.start();
        ObjectAnimator xScale = ObjectAnimator.ofObject(owner.equationsActivity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        xScale.setDuration(400);
        xScale.start();
        ObjectAnimator yScale = ObjectAnimator.ofObject(owner.equationsActivity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        yScale.setDuration(400);
        yScale.start();
        AnimatorSet set = new AnimatorSet();
        set.play(xRot).with(xScale).with(yScale);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
