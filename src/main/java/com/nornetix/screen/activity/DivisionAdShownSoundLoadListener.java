/*
 * SoundPool load listener that sets adShown on DivisionActivity whenever a sample finishes
 * loading, whatever its id.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class DivisionAdShownSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final DivisionActivity activity;

    DivisionAdShownSoundLoadListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A failed load, reported with a nonzero status, sets the flag as well.
        activity.adShown = true;
    }
}
