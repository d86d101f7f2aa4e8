/*
 * Sets the sequence activity's fiftySoundLoaded flag when the SoundPool reports a completed load;
 * neither the sample id nor the status is read.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SeqAndSerReadySoundListener implements SoundPool.OnLoadCompleteListener {

    final SeqAndSerActivity activity;

    SeqAndSerReadySoundListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {
        activity.fiftySoundLoaded = true;
    }
}
