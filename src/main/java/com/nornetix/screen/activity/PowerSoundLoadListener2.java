/*
 * Sets PowerActivity's soundLoaded flag when its SoundPool reports a load, whatever the sample id
 * or status.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class PowerSoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final PowerActivity activity;

    PowerSoundLoadListener2(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.soundLoaded = true;
    }
}
