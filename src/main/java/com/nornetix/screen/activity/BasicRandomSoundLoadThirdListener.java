/*
 * Reports SoundPool load completion back to BasicRandomActivity as a boolean. The sample id is
 * ignored, so any sample reported to this listener sets the flag.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Sets fiftyFiftySoundLoaded on any load completion, whatever the status.
 */
class BasicRandomSoundLoadThirdListener implements SoundPool.OnLoadCompleteListener {
    final BasicRandomActivity activity;

    BasicRandomSoundLoadThirdListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only ever set to true here; this class never clears it.
        this.activity.fiftyFiftySoundLoaded = true;
    }
}
