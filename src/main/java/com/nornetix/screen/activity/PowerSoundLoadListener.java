package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Marks correctSoundLoaded on every load callback, whatever sampleId or status is reported.
 */
class PowerSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final PowerActivity activity;

    PowerSoundLoadListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.correctSoundLoaded = true;
    }
}
