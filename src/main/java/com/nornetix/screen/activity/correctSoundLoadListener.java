/*
 * Sets the addition activity's correctSoundOn flag whenever the sound pool reports a load. The
 * sample id and status are ignored, so a failed load sets it too.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class correctSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final AdditionActivity activity;

    correctSoundLoadListener(AdditionActivity additionActivity) {
        this.activity = additionActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        this.activity.correctSoundOn = true;
    }
}
