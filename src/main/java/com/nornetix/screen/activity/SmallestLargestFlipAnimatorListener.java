/*
 * Animator listener reached through a SmallestLargestClickListener. When its animation ends, it
 * asks the activity for the next question, then spins questionView and grows it back into view.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class SmallestLargestFlipAnimatorListener implements Animator.AnimatorListener {
    final SmallestLargestClickListener holder;

    SmallestLargestFlipAnimatorListener(SmallestLargestClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When the watched animation ends, the next question is shown with the current range,
        // answerVariationRange and questionNumber.
        holder.activity.showQuestion(holder.activity.range, holder.activity.answerVariationRange, holder.activity.questionNumber);

        // A full 0 to 360 turn, with scale 0 to 1 over 400 ms, grows the new question back to
        // normal size while it spins. This undoes a shrink to scale 0.
        ObjectAnimator rotateOut = ObjectAnimator.ofObject(holder.activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        // All three animators share 400 ms, so the view reaches its full turn and full size
        // together.
        rotateOut.setDuration(400L);
        rotateOut.start();

        ObjectAnimator scaleInX = ObjectAnimator.ofObject(holder.activity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        scaleInX.setDuration(400L);
        scaleInX.start();

        ObjectAnimator scaleInY = ObjectAnimator.ofObject(holder.activity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        scaleInY.setDuration(400L);
        scaleInY.start();

        // Playing the three together keeps them in step. The default interpolator gives fraction
        // 0.5 at the midpoint, so at 200 ms the view is at 180 degrees and half size.
        final AnimatorSet textAnimationSet = new AnimatorSet();
        textAnimationSet.play(rotateOut).with(scaleInX).with(scaleInY);
        textAnimationSet.start();
    }

    /**
     * Cancel and repeat are left empty, so only onAnimationEnd moves to the next question.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
