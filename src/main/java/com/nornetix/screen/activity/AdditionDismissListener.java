/*
 * Closes the popup and ends the addition round. The popup is dismissed, the activity's answer
 * timer is cancelled so it stops ticking, music is paused when the activity's music flag is on,
 * and the activity finishes.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class AdditionDismissListener implements View.OnClickListener {

    final AdditionActivity activity;
    final PopupWindow popupWindow;

    AdditionDismissListener(AdditionActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.answerTimer.cancel();
        if (activity.musicEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
