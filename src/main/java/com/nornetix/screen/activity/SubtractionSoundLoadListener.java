/*
 * SoundPool load listener that sets the SubtractionActivity soundLoaded flag once any sample
 * finishes loading, whatever status is reported.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SubtractionSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SubtractionActivity activity;

    SubtractionSoundLoadListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.soundLoaded = true;
    }
}
