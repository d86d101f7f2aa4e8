/*
 * Leaves SeqAndSerActivity from a popup. It closes the popup, cancels gameTimer, pauses all music
 * when soundEnabled is set, then finishes the activity.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class SeqAndSerDismissExitClickListener implements View.OnClickListener {

    final SeqAndSerActivity activity;
    final PopupWindow popupWindow;

    SeqAndSerDismissExitClickListener(SeqAndSerActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // Cancelling before finish keeps the game timer from running on after the activity closes.
        activity.gameTimer.cancel();
        if (activity.soundEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
