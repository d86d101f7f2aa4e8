/*
 * SoundPool load callback for SmallestLargestActivity. It only ever sets wrongSoundLoaded to true,
 * so if the pool loads several samples, the first completion unlocks the sound.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Allows the wrong-answer sound once the pool reports a load.
 */
class SmallestLargestWrongSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final SmallestLargestActivity activity;

    SmallestLargestWrongSoundLoadListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Set on any completion, whatever the status or sample id.
        activity.wrongSoundLoaded = true;
    }
}
