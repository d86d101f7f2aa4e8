/*
 * When the watched animation ends, loads the current question into the question view and plays a
 * 400 ms reveal on it. The reveal is a full 0 to 360 degree Y turn while the view scales from zero
 * to full size on both axes; the other callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class FlipTextAnimatorListener implements Animator.AnimatorListener {
    final SeqAndSerFlipListener holder;

    FlipTextAnimatorListener(SeqAndSerFlipListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The question is loaded before the reveal starts, so the view already holds it while it
        // grows from zero; false is passed as loadQuestion's second argument.
        holder.activity.loadQuestion(holder.activity.questionNumber, false);
        ObjectAnimator f1 = ObjectAnimator.ofObject(holder.activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        f1.setDuration(400); // miliseconds
        f1.start();
        ObjectAnimator v1 = ObjectAnimator
                .ofObject(holder.activity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        v1.setDuration(400); // miliseconds
        v1.start();
        ObjectAnimator v2 = ObjectAnimator
                .ofObject(holder.activity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        v2.setDuration(400); // miliseconds
        v2.start();

        AnimatorSet set = new AnimatorSet();

        // play(...).with(...) groups the turn and both scales so they run at the same time.
        set.play(f1).with(v1).with(v2);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
