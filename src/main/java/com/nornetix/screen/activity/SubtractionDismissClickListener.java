/*
 * Click handler for a popup's dismiss button that leaves the subtraction screen. It closes the
 * popup, cancels the activity's timer, pauses all music when the activity records it as on, then
 * finishes without setting a result.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class SubtractionDismissClickListener implements View.OnClickListener {

    private final SubtractionActivity activity;
    private final PopupWindow popupWindow;

    SubtractionDismissClickListener(SubtractionActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // The timer is cancelled before finish() so it cannot fire after the activity closes.
        activity.timer.cancel();
        if (activity.musicWasOn) {MusicManager.pauseAllMusic();}
        activity.finish();
    }
}
