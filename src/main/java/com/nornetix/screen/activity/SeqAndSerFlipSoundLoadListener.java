/*
 * Sets the activity's flipSoundLoaded flag when its sound pool finishes a load, whatever the
 * status.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SeqAndSerFlipSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SeqAndSerActivity activity;

    SeqAndSerFlipSoundLoadListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.flipSoundLoaded = true;
    }
}
