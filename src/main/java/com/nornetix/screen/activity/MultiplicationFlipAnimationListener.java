/*
 * When the watched animation ends, shows the question at the activity's current range and
 * questionIndex, then plays a 400 ms reveal on the question view. The reveal is a full 0 to 360
 * degree Y rotation together with scaling from zero to full size on both axes. Start, cancel and
 * repeat do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class MultiplicationFlipAnimationListener implements Animator.AnimatorListener {
    final MultiplicationFlipListener holder;

    MultiplicationFlipAnimationListener(MultiplicationFlipListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The question is set before the reveal begins, so the view already holds the new content
        // while it grows from zero.
        holder.activity.showQuestion(holder.activity.range, holder.activity.questionIndex);
        ObjectAnimator f1 = ObjectAnimator.ofObject(holder.activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        f1.setDuration(400);
        f1.start();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(holder.activity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.start();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(holder.activity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.start();

        AnimatorSet set = new AnimatorSet();
        // play(...).with(...) links the rotation and both scales so they run together.
        set.play(f1).with(scaleXAnimator).with(scaleYAnimator);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
