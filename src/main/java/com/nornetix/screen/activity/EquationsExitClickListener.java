/*
 * Click listener for the equations exit popup that ends the game: it closes the popup, cancels the
 * game timer, pauses music if enabled and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class EquationsExitClickListener implements View.OnClickListener {

    final EquationsActivity activity;
    final PopupWindow window;

    EquationsExitClickListener(EquationsActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Cancels the timer before finish so it stops ticking into a closing activity.
        activity.gameTimer.cancel();
        if (activity.musicEnabled)
            MusicManager.pauseAllMusic();
        activity.finish();
    }
}
