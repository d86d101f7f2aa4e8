/*
 * Holds two SoundPool load-completion listeners. Each one sets a flag on its activity: hintShown
 * on AdditionActivity and flipUsed on BasicRandomActivity.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final AdditionActivity activity;

    SoundLoadListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool sound, int sampleId, int status) {
        // The flag is set whatever the sampleId or status, so a load that reports a non-zero
        // status also sets it.
        activity.hintShown = true;
    }
}

class BasicRandomFlipSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final BasicRandomActivity activity;

    BasicRandomFlipSoundLoadListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Like the listener above, this one ignores sampleId and status.
        this.activity.flipUsed = true;
    }
}
