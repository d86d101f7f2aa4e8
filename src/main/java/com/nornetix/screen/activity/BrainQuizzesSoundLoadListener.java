package com.nornetix.screen.activity;

import android.media.SoundPool;

/**
 * Listener for sound pool readiness.
 * Sets the activity's flag once a sound has finished loading.
 */
class BrainQuizzesSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final BrainQuizzesActivity activity;

    BrainQuizzesSoundLoadListener(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Runs for every finished sample, and the flag is set whatever the status value is.
        activity.isFinished = true;
    }
}
