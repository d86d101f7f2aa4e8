/*
 * Sets the smallest-largest activity's timerStarted flag whenever the sound pool reports a load.
 * The sample id and status are not checked, so a failed load sets it too.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class TimerStartedSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SmallestLargestActivity activity;

    TimerStartedSoundLoadListener(SmallestLargestActivity smallestLargestActivity) {
        this.activity = smallestLargestActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        this.activity.timerStarted = true;
    }
}
