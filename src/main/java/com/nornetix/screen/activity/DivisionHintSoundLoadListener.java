/*
 * SoundPool load listener that sets hintShown on DivisionActivity to true. This class never sets
 * it back to false, so the flag stays true once any load completes.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class DivisionHintSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final DivisionActivity activity;

    DivisionHintSoundLoadListener(DivisionActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is set on every load completion, whatever the sample id or status.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.hintShown = true;
    }
}
