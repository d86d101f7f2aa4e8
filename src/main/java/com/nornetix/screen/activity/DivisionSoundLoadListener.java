/*
 * Sets the activity's correctSoundPending flag on every sound load callback, whatever sample id or
 * status is reported.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class DivisionSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final DivisionActivity activity;

    DivisionSoundLoadListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.correctSoundPending = true;
    }
}
