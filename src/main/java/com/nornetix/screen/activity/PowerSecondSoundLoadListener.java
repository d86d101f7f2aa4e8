/*
 * Sets the activity's wrongSoundLoaded flag on every load callback, whatever sample id or status
 * is reported.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class PowerSecondSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final PowerActivity activity;

    PowerSecondSoundLoadListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.wrongSoundLoaded = true;
    }
}
