/*
 * Handles music and visibility around a view animation on StatisticsHolder's activity. At the
 * start, if music is on, it pauses all music and calls playMusic with 2. At the end it hides
 * fadeView once animationCount is one or below.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class StatisticsCountdownAnimationListener implements Animation.AnimationListener
{
	final StatisticsHolder host;
	
	StatisticsCountdownAnimationListener(StatisticsHolder host)
	{
		this.host = host;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The fade view is hidden only when animationCount is at most one.
		if(host.activity.animationCount <= 1)
		{
			// For example, an animationCount of 2 leaves fadeView visible, while 1 or 0 hides it.
			host.activity.fadeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// Music errors are printed and swallowed, so they never stop the animation.
		try
		{
			if(host.activity.musicEnabled)
			{
				// Pausing first stops whatever is playing before playMusic starts with 2.
				MusicManager.pauseAllMusic();
				MusicManager.playMusic(host.activity, 2);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
