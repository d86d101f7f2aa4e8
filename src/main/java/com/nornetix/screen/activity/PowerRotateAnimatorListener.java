/*
 * Animator listener that runs the second half of the power quiz card flip. When the first animator
 * ends, it builds a new question from the activity's resolved question key and number range, then
 * spins and grows the question layout back into view. The question is replaced before any
 * animation starts, so the layout already shows the new content while it scales up from nothing.
 * Start, cancel and repeat events are ignored.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

// Animator listener class
class PowerRotateAnimatorListener implements Animator.AnimatorListener {

    final PowerCardFlipListener flipListener;

    PowerRotateAnimatorListener(PowerCardFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Setup the new question
        flipListener.powerActivity.setupPowerRoot(flipListener.powerActivity.resolveQuestionKey(), flipListener.
                powerActivity.numberRange);
        // Perform rotation on the layout
        ObjectAnimator powerRotator = ObjectAnimator.ofObject(flipListener.powerActivity.layoutQuestion, "rotationY", new
                IntEvaluator(), 0, 360);
        powerRotator.setDuration(400);
        powerRotator.start();

        // Perform scaleX on the layout
        ObjectAnimator powerScaleX = ObjectAnimator.ofObject(flipListener.powerActivity.layoutQuestion, "scaleX", new
                FloatEvaluator(), 0, 1);
        powerScaleX.setDuration(400);
        powerScaleX.start();

        // Perform scaleY on the layout
        ObjectAnimator powerScaleY = ObjectAnimator.ofObject(flipListener.powerActivity.layoutQuestion, "scaleY", new
                FloatEvaluator(), 0, 1);
        powerScaleY.setDuration(400);
        powerScaleY.start();

        // All three animators share the 400 ms duration, so the turn from 0 to 360 degrees and the
        // scale from 0 to 1 on both axes run together and end at the same moment.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(powerRotator)
                .with(powerScaleX)
                .with(powerScaleY);
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
