package com.nornetix.screen.activity;

import android.media.SoundPool;

class PowerSecondSoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final PowerActivity activity;

    PowerSecondSoundLoadListener2(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.wrongSoundLoaded = true;
    }
}
