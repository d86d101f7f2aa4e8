/*
 * Reads the info layout's y and height into the activity, moves the layout down by its own height
 * plus the status bar height, and scrolls to the bottom when showFullScroll is set.
 */
package com.nornetix.screen.activity;

import android.widget.ScrollView;

class ProfileLayoutRunnable implements Runnable {
    final MyProfileActivity activity;

    ProfileLayoutRunnable(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.infoLayoutY = (int) activity.infoLayout.getY();
        activity.infoLayoutHeight = activity.infoLayout.getHeight();
        // The status bar height comes from the platform's status_bar_height dimen; if that id is
        // not found (0) the height counts as 0.
        int statusBarResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarResId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarResId);
        }
        // Move the info layout below its current position, past the status bar
        int infoLayoutTargetY = activity.infoLayoutY + activity.infoLayoutHeight + statusBarHeight;
        activity.infoLayout.setY(infoLayoutTargetY);
        if (activity.showFullScroll) {
            activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
