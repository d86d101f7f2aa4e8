/*
 * Marks the score card's sound as ready by setting soundReady when the SoundPool reports a
 * completed load, without checking the sample id or status.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class ScoreCardSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final ScoreCardActivity activity;

    ScoreCardSoundLoadListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {
        activity.soundReady = true;
    }
}
