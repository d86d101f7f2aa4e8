/*
 * SoundPool load callback that sets SubtractionActivity.altSoundLoaded to true on each completion,
 * without checking the status or which sample finished.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SubtractionSoundLoadAltListener implements SoundPool.OnLoadCompleteListener {
    final SubtractionActivity activity;

    SubtractionSoundLoadAltListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.altSoundLoaded = true;
    }
}
