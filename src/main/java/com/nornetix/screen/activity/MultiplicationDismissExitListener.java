/*
 * Leaves MultiplicationActivity from a popup. It closes the popup, cancels questionTimer, pauses
 * all music when analyticsEnabled is set, then finishes the activity.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class MultiplicationDismissExitListener implements View.OnClickListener {

    final MultiplicationActivity activity;
    final PopupWindow popupWindow;

    MultiplicationDismissExitListener(MultiplicationActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // The timer is cancelled before finish so no question timing continues past closing.
        activity.questionTimer.cancel();
        if (activity.analyticsEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
