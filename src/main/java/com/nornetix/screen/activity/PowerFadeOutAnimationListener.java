/*
 * Animation listener that reaches PowerActivity through its PowerCardFlipListener host. Start and
 * repeat are ignored, so all of its work happens once the animation ends.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class PowerFadeOutAnimationListener
	implements android.view.animation.Animation.AnimationListener
{

	final PowerCardFlipListener host;

	PowerFadeOutAnimationListener(PowerCardFlipListener powercardfliplistener)
	{
		host = powercardfliplistener;
	}

	/**
	 * Runs when the flip card's rotation ends; the view then fades out over 800 ms and
	 * PowerFlipFadeAnimatorListener takes the next step.
	 */
	public void onAnimationEnd(Animation animation)
	{
		// The new animator listener receives this object, so the next step can reach the same host
		// and, through it, the same activity; alpha 0 leaves the view fully transparent.
		host.powerActivity.flipView.animate().alpha(0.0F).setDuration(800L).setListener(new PowerFlipFadeAnimatorListener(this)).start();
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
