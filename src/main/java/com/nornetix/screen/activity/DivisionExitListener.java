/*
 * Exit button of a DivisionActivity popup. It closes the popup, stops mainTimer, pauses all music
 * only when sound is on, and finishes without setting any result here.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class DivisionExitListener implements View.OnClickListener {
    final DivisionActivity activity;
    final PopupWindow popup;

    DivisionExitListener(DivisionActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
        this.activity.mainTimer.cancel();
        if (this.activity.soundEnabled) {
            MusicManager.pauseAllMusic();
        }
        this.activity.finish();
    }
}
