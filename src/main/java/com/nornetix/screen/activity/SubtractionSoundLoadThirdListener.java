/*
 * SoundPool load callback that sets SubtractionActivity.thirdSoundLoaded to true on each
 * completion, without checking the status or which sample finished.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SubtractionSoundLoadThirdListener implements SoundPool.OnLoadCompleteListener {
    final SubtractionActivity activity;

    SubtractionSoundLoadThirdListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.thirdSoundLoaded = true;
    }
}
