/*
 * Sets the activity's wrongSoundPending flag on every sound load callback, whatever sample id or
 * status is reported.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class DivisionSecondSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final DivisionActivity activity;

    DivisionSecondSoundLoadListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.wrongSoundPending = true;
    }
}
