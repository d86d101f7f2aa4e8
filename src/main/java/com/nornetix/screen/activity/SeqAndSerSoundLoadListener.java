/*
 * Sets the sequence activity's correctSoundLoaded flag when the SoundPool reports a completed
 * load; neither the sample id nor the status is read.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SeqAndSerSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final SeqAndSerActivity activity;

    SeqAndSerSoundLoadListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {
        activity.correctSoundLoaded = true;
    }
}
