/*
 * Runs when an earlier flip animation ends. It sets up the next statistics question from the
 * activity's range and question count, then spins and grows the question view in over 400 ms.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;

class StatisticsFlipListener implements Animator.AnimatorListener {
    final StatisticsFlipClickListener holder;

    StatisticsFlipListener(StatisticsFlipClickListener h){holder = h;}

    @Override
    public void onAnimationCancel(Animator arg0) {}

    @Override
    public void onAnimationEnd(Animator arg0) {
        // The question is set up before the animators start, so the new content is what grows from
        // scale 0 to 1.
        holder.activity.setupQuestion(holder.activity.range, holder.activity.questionCount);
        // A full 0 to 360 turn leaves the view at its starting orientation. IntEvaluator steps the
        // angle in whole degrees.
        ObjectAnimator rotation = ObjectAnimator.ofObject(holder.activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
        rotation.setDuration(400);
        rotation.start();
        ObjectAnimator pulseX = ObjectAnimator.ofObject(holder.activity.questionView, "scaleX", new FloatEvaluator(), 0, 1);
        pulseX.setDuration(400);
        pulseX.start();
        ObjectAnimator pulseY = ObjectAnimator.ofObject(holder.activity.questionView, "scaleY", new FloatEvaluator(), 0, 1);
        pulseY.setDuration(400);
        pulseY.start();
        AnimatorSet animatorSet1 = new AnimatorSet();
        // The three animators were started separately above. The set starts them together again
        // with equal 400 ms durations, so they end at the same moment.
        animatorSet1.play(rotation).with(pulseX).with(pulseY);
        animatorSet1.start();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {}

    @Override
    public void onAnimationStart(Animator arg0) {}
}
