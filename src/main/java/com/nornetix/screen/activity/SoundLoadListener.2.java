package com.nornetix.screen.activity;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final BasicRandomActivity activity;

    SoundLoadListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Set on every load completion, without checking sampleId or status.
        this.activity.flipUsed = true;
    }
}
