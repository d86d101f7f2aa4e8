/*
 * Sets correctSoundLoaded once the SoundPool reports a finished load, without looking at the
 * sample id or status arguments.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class EquationsSoundLoadListener
	implements android.media.SoundPool.OnLoadCompleteListener
{

	final EquationsActivity equationsActivity;

	EquationsSoundLoadListener(EquationsActivity equationsactivity)
	{
		equationsActivity = equationsactivity;
	}

	public void onLoadComplete(SoundPool soundpool, int j, int k)
	{
		equationsActivity.correctSoundLoaded = true;
	}
}
