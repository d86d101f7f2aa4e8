/*
 * Exit handler for a StatisticsActivity popup: it closes the popup, cancels the game timer, pauses
 * all music when music is enabled, and finishes the activity without setting a result.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class StatisticsExitClickListener implements View.OnClickListener {
    final StatisticsActivity activity;
    final PopupWindow window;

    StatisticsExitClickListener(StatisticsActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Cancelled before finish() so the timer does not keep running once the activity is gone.
        activity.gameTimer.cancel();
        if (activity.musicEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
