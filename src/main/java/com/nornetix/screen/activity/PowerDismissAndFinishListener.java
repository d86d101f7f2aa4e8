/*
 * Click handler that leaves the power quiz: it closes the popup, cancels the quiz timer, pauses
 * all music when music is enabled and finishes the activity, in that order.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class PowerDismissAndFinishListener implements View.OnClickListener {
    final PowerActivity activity;
    final PopupWindow    window;

    PowerDismissAndFinishListener(PowerActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        activity.quizTimer.cancel();
        if (activity.musicEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
