/*
 * Sets correctSoundLoaded on the activity when its sound pool reports a finished load; sampleId
 * and status are not read.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SmallestLargestSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SmallestLargestActivity activity;

    SmallestLargestSoundLoadListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.correctSoundLoaded = true;
    }
}
