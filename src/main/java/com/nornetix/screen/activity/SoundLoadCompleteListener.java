/*
 * Sets the activity's timerRunning flag as soon as the SoundPool reports a load complete, whatever
 * the sample id or status.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener
{
	final AvgMedianRangeActivity activity;
	
	SoundLoadCompleteListener(AvgMedianRangeActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		activity.timerRunning = true;
	}
}
