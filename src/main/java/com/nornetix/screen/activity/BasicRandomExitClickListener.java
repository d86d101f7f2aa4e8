/*
 * Exit button handler for the basic random game's popup: closes the popup, stops the game timer,
 * pauses music if it is enabled, and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class BasicRandomExitClickListener implements View.OnClickListener {
    final BasicRandomActivity activity;
    final PopupWindow window;

    BasicRandomExitClickListener(BasicRandomActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        // Cancelling the timer keeps its callbacks from firing on an activity that is about to
        // finish.
        activity.gameTimer.cancel();
        if (activity.musicEnabled)
            MusicManager.pauseAllMusic();
        activity.finish();
    }
}
