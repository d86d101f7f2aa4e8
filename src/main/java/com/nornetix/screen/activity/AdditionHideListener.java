/*
 * View-animation listener that acts only when the animation ends, hiding the activity's
 * negativePointsView; start and repeat are ignored.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class AdditionHideListener implements Animation.AnimationListener
{
	/**
	 * Kept so the end callback can reach the activity's negativePointsView.
	 */
	final AdditionActivity activity;
	
	AdditionHideListener(AdditionActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hides the negative points view when its animation ends, so it doesn't stay on screen.
		activity.negativePointsView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
