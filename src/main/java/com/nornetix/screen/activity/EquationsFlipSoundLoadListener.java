/*
 * Marks the equations activity's flip sound as ready. The listener holds the activity it was built
 * with and, whenever the SoundPool reports a finished load, sets that activity's flipSoundLoaded
 * field.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class EquationsFlipSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    private final EquationsActivity activity;

    EquationsFlipSoundLoadListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Set on every load completion, whatever the status value is.
        activity.flipSoundLoaded = true;
    }
}
