/*
 * Sets HomeActivity's soundReady flag when its SoundPool reports a load, without checking the
 * sample id or the load status.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class HomeSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final HomeActivity activity;

    HomeSoundLoadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.soundReady = true;
    }
}
