/*
 * When the animation it listens to ends, it loads the next question through the host's activity
 * and plays an entry effect on the question text. The text turns a full 360 degrees around the Y
 * axis while scaling from 0 to 1 on both axes, each over 400 ms. The other animator callbacks are
 * empty.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class SubtractionAnimatorListener implements Animator.AnimatorListener {

    final FlipClickListener host;

    SubtractionAnimatorListener(FlipClickListener host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The question is loaded first, so the text that spins in already shows the new question.
        host.activity.loadQuestion(host.activity.range, host.activity.answerVariationRange, host.activity.questionNumber);

        ObjectAnimator yAnimation = ObjectAnimator.ofObject(host.activity.questionText, "rotationY", new IntEvaluator(), 0, 360);
        yAnimation.setDuration(400);
        yAnimation.start();

        // Both scales start at 0, so the text grows from nothing to full size while it turns.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(host.activity.questionText, "scaleX", new FloatEvaluator(), 0, 1);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.start();

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(host.activity.questionText, "scaleY", new FloatEvaluator(), 0, 1);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.start();

        // The three animators were started one by one above; the set groups the same three to play
        // together.
        AnimatorSet set = new AnimatorSet();
        set.play(yAnimation).with(scaleXAnimator).with(scaleYAnimator);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
