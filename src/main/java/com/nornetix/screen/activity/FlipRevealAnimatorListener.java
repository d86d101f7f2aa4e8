/*
 * Loads the next question on the holder's activity when the animator it listens to ends. It then
 * plays a reveal in which the question view spins once while growing from 0 back to full size.
 * Start, cancel and repeat events are ignored.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class FlipRevealAnimatorListener implements Animator.AnimatorListener {
    final  ActivityHolder holder;

    FlipRevealAnimatorListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The question is replaced before the reveal starts, so the card grows back already
        // showing the new content; range and answerVariationRange come straight from the activity.
        holder.activity.nextQuestion(holder.activity.range, holder.activity.answerVariationRange);

        //Card Reveal
        final ObjectAnimator objectAnimator = ObjectAnimator.ofObject(holder.activity.questionView,
                "rotationY", new IntEvaluator(), 0, 360);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofObject(holder.activity.questionView,
                "scaleX", new FloatEvaluator(), 0, 1);
        objectAnimator3.setDuration(400);
        objectAnimator3.start();
        final ObjectAnimator objectAnimator4 = ObjectAnimator.ofObject(holder.activity.questionView,
                "scaleY", new FloatEvaluator(), 0, 1);
        objectAnimator4.setDuration(400);
        objectAnimator4.start();

        // The three 400 ms animators are also grouped to run together; the set has no listener, so
        // nothing is chained after the reveal.
        AnimatorSet entryAnimatorSet = new AnimatorSet();
        entryAnimatorSet.play(objectAnimator).with(objectAnimator3).with(objectAnimator4);
        entryAnimatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
