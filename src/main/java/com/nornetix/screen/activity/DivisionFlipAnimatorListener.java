/*
 * Animator listener tied to a division flip click listener that shows the next question once the
 * flip-out animation ends. It builds the new question from the activity's range and question
 * index, then spins the question view from 0 to 360 degrees on Y while scaling it from 0 to 1 on
 * both axes, each over 400 ms.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class DivisionFlipAnimatorListener implements Animator.AnimatorListener {

    final DivisionFlipClickListener holder;

    DivisionFlipAnimatorListener(DivisionFlipClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Loads the next question before the reveal starts, so the view shows the new content as
        // it grows back in.
        holder.divisionActivity.newQuestion(holder.divisionActivity.range, holder.divisionActivity.questionIndex);

        // IntEvaluator moves the angle in whole degrees; the 400 ms duration matches both scale
        // animators so all three end together.
        ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofObject(holder.divisionActivity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        imageViewObjectAnimator.setDuration(400);
        imageViewObjectAnimator.start();

        // Scaling from 0 to 1 grows the view from nothing to full size, paired with the matching Y
        // scale below.
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofObject(holder.divisionActivity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        objectAnimatorScaleX.setDuration(400);
        objectAnimatorScaleX.start();

        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofObject(holder.divisionActivity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        objectAnimatorScaleY.setDuration(400);
        objectAnimatorScaleY.start();

        // Groups the rotation and both scale animators so they play at the same moment.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(imageViewObjectAnimator).with(objectAnimatorScaleX).with(objectAnimatorScaleY);
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
