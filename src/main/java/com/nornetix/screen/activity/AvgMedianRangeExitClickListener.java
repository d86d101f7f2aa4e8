/*
 * Exit handler for an AvgMedianRangeActivity popup: it closes the popup, cancels the game timer,
 * pauses all music when music is enabled, and finishes the activity without setting a result.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class AvgMedianRangeExitClickListener implements View.OnClickListener {
    final AvgMedianRangeActivity activity;
    final PopupWindow window;

    AvgMedianRangeExitClickListener(AvgMedianRangeActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Cancelled before finish() so the timer does not keep running once the activity is gone.
        activity.gameTimer.cancel();
        //if music is on, stop it
        if (activity.musicEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
