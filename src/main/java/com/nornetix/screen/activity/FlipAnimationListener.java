/*
 * Completes a question change with a flip. When the animation this listener is attached to ends,
 * it has the activity load its current questionNumber. It then spins questionText a full turn
 * while growing it from zero to full size, all over 400 ms. The start, repeat and cancel callbacks
 * do nothing.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.widget.TextView;

class FlipAnimationListener implements Animator.AnimatorListener
{
	final BrainQuizzesHolder holder;
	
	FlipAnimationListener(BrainQuizzesHolder _holder)
	{
		holder = _holder;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// The question is swapped before the reveal starts, so the new text is what grows in.
		holder.activity.changeQuestion(holder.activity.questionNumber, false);
		
		TextView view = holder.activity.questionText;
		IntEvaluator evaluator = new IntEvaluator();
		
		// rotationY runs from 0 to 360 through IntEvaluator, so each frame lands on a whole degree
		// and the text ends facing the way it started.
		ObjectAnimator objectAnimator = ObjectAnimator.ofObject(view, "rotationY", evaluator, 0, 360);
		objectAnimator.setDuration(400);
		objectAnimator.start();
		
		ObjectAnimator animatorX = ObjectAnimator.ofObject(holder.activity.questionText, "scaleX", new FloatEvaluator(), 0, 1);
		animatorX.setDuration(400);
		animatorX.start();
		
		ObjectAnimator animatorY = ObjectAnimator.ofObject(holder.activity.questionText, "scaleY", new FloatEvaluator(), 0, 1);
		animatorY.setDuration(400);
		animatorY.start();
		
		final AnimatorSet set = new AnimatorSet();
		set.play(objectAnimator).with(animatorX).with(animatorY);
		set.start();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onAnimationStart(Animator animation) {}
}
