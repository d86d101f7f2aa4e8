package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Sets correctSoundLoaded on any load completion, even when loading fails.
 */
class BasicRandomSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final BasicRandomActivity activity;

    BasicRandomSoundLoadListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.correctSoundLoaded = true;
    }
}
