/*
 * Marks the quiz timer adapter's click sound as ready when the SoundPool reports a finished load,
 * which lets TimerClickListener start playing it.
 */
package app.adapter;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final QuizTimerAdapter adapter;

    SoundLoadListener(QuizTimerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        adapter.soundLoaded = true;
    }
}
