/*
 * SoundPool load callback that sets PowerActivity's wrongSoundLoaded flag to true when the pool
 * reports a finished load; the flag only ever goes from false to true here.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class PowerWrongSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final PowerActivity activity;

    PowerWrongSoundLoadListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.wrongSoundLoaded = true;
    }
}
