/*
 * Handles a tap on a quiz timer row. It plays the click sound if sound is enabled and loaded, then
 * makes the tapped timer the only selected one and redraws the whole list.
 */
package app.adapter;

import android.view.View;

import com.nornetix.model.QuizTimer;

class TimerClickListener implements View.OnClickListener {

    final QuizTimerAdapter adapter;

    TimerClickListener(QuizTimerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.soundEnabled && adapter.soundLoaded)
            adapter.soundPool.play(adapter.clickSoundId, adapter.volume, adapter.volume, 1, 0, 1f);

        // A view without a tag only plays the sound. The tag is the row position set at bind time.
        if (v.getTag() != null) {
            int index = (int) v.getTag();
            for (QuizTimer timer : adapter.timers) {
                timer.setSelected(false);
            }

            adapter.timers.get(index).setSelected(true);
            // A full refresh restyles both the previously selected row and the newly selected one.
            adapter.notifyDataSetChanged();
        }
    }
}
