/*
 * SoundPool load callback that sets SubtractionActivity.soundLoaded to true on each completion,
 * without checking the status or which sample finished.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SubtractionSoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final SubtractionActivity activity;

    SubtractionSoundLoadListener2(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.activity.soundLoaded = true;
    }
}
