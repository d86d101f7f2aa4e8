package com.nornetix.screen.activity;

import android.media.SoundPool;

class DivisionSecondSoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final DivisionActivity activity;

    DivisionSecondSoundLoadListener2(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.adShown = true;
    }
}
