/*
 * Animator listener whose only work happens at animation end. It has the activity behind
 * holder.additionActivity show a question, then spins the question view a full turn while growing
 * it from nothing to full size. It reads rangeLimit, answerVariationRange, questionNumber and
 * questionView from that activity at that moment. Android also calls onAnimationEnd after a
 * cancel, so a cancelled animation shows a question too.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class AdditionFlipAnimatorListener implements Animator.AnimatorListener {
    final AdditionHelpClickListener holder;

    AdditionFlipAnimatorListener(AdditionHelpClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When the watched animation ends, a new question is shown using rangeLimit,
        // answerVariationRange and questionNumber.
        holder.additionActivity.showQuestion(holder.additionActivity.rangeLimit, holder.additionActivity.answerVariationRange, holder.additionActivity.questionNumber);

        // The new question makes a full 0 to 360 turn while scaling from 0 to 1 over 400 ms. It
        // ends upright at normal size, undoing a shrink to scale 0.
        ObjectAnimator rotateOut = ObjectAnimator.ofObject(holder.additionActivity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        rotateOut.setDuration(400L);
        rotateOut.start();

        // The 0 and 1 are boxed as Integer. FloatEvaluator converts them with floatValue, so the
        // view receives Float scales running from 0.0 to 1.0.
        ObjectAnimator scaleInX = ObjectAnimator.ofObject(holder.additionActivity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        scaleInX.setDuration(400L);
        scaleInX.start();

        ObjectAnimator scaleInY = ObjectAnimator.ofObject(holder.additionActivity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        scaleInY.setDuration(400L);
        scaleInY.start();

        final AnimatorSet textAnimationSet = new AnimatorSet();
        textAnimationSet.play(rotateOut).with(scaleInX).with(scaleInY);
        textAnimationSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
