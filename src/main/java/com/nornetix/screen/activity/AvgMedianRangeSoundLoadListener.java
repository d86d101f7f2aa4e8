/*
 * Sets correctSoundLoaded on the activity once its SoundPool reports a loaded sample. sampleId and
 * status are not read.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class AvgMedianRangeSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final AvgMedianRangeActivity activity;

    AvgMedianRangeSoundLoadListener(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.correctSoundLoaded = true;
    }

}
