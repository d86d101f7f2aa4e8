/*
 * Reports SoundPool load completion back to BasicRandomActivity through a boolean field. The pool
 * and sample id are not examined, so any reported sample sets the flag.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Sets wrongSoundLoaded on any load completion, whatever the status.
 */
class BasicRandomSoundLoadAltListener implements SoundPool.OnLoadCompleteListener {
    final BasicRandomActivity activity;

    BasicRandomSoundLoadAltListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.wrongSoundLoaded = true;
    }
}
