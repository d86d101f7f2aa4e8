/*
 * Sets refreshSoundLoaded on StatisticsActivity when its SoundPool reports a load. sampleId and
 * status are not read.
 */
package com.nornetix.screen.activity;

import android.media.SoundPool;

class StatisticsThirdSoundListener implements SoundPool.OnLoadCompleteListener {

    final StatisticsActivity activity;

    StatisticsThirdSoundListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.refreshSoundLoaded = true;
    }

}
