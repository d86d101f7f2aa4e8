/*
 * Sets correctSoundLoaded once the SoundPool reports a finished load, without looking at the
 * sample id or status arguments.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class BrainQuizzesSoundReadyListener
	implements android.media.SoundPool.OnLoadCompleteListener
{

	final BrainQuizzesActivity brainQuizzesActivity;

	BrainQuizzesSoundReadyListener(BrainQuizzesActivity brainquizzesactivity)
	{
		brainQuizzesActivity = brainquizzesactivity;
	}

	public void onLoadComplete(SoundPool soundpool, int j, int k)
	{
		brainQuizzesActivity.correctSoundLoaded = true;
	}
}
