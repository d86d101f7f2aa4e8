package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Listener for sound pool readiness.
 * Sets the activity's flag once a sound has finished loading.
 */
class EquationsAltSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final EquationsActivity activity;

    EquationsAltSoundLoadListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Set on every load completion, whatever the status value is.
        activity.resumeRequested = true;
    }
}
