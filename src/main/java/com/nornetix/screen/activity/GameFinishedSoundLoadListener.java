/*
 * Sets the smallest-largest activity's gameFinished flag whenever the sound pool reports a load.
 * The sample id and status are not checked, so a failed load also sets it.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class GameFinishedSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SmallestLargestActivity activity;

    GameFinishedSoundLoadListener(SmallestLargestActivity smallestLargestActivity) {
        this.activity = smallestLargestActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        this.activity.gameFinished = true;
    }
}
