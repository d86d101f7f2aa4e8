/*
 * Sets wrongSoundLoaded once the SoundPool reports a finished load, without looking at the sample
 * id or status arguments.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class BrainQuizzesSoundLoadedListener
	implements android.media.SoundPool.OnLoadCompleteListener
{

	final BrainQuizzesActivity brainQuizzesActivity;

	BrainQuizzesSoundLoadedListener(BrainQuizzesActivity brainquizzesactivity)
	{
		brainQuizzesActivity = brainquizzesactivity;
	}

	public void onLoadComplete(SoundPool soundpool, int j, int k)
	{
		brainQuizzesActivity.wrongSoundLoaded = true;
	}
}
