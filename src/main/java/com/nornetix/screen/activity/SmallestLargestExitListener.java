package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.screen.other.MusicManager;

class SmallestLargestExitListener implements View.OnClickListener {

    final SmallestLargestActivity activity;
    final PopupWindow popupWindow;

    SmallestLargestExitListener(SmallestLargestActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed and the timer cancelled before finish, so no further timer ticks
        // reach the activity. Music is paused only when soundEnabled (the music setting) is set.
        popupWindow.dismiss();
        activity.gameTimer.cancel();
        if (activity.musicEnabled) {
            MusicManager.pauseAllMusic();
        }
        activity.finish();
    }
}
