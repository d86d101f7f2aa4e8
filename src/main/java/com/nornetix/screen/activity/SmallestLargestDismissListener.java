/*
 * Closes the smallest-largest popup on click and does nothing else. Unlike the exit listener, it
 * leaves the game timer running and the activity open.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class SmallestLargestDismissListener implements View.OnClickListener {

    final SmallestLargestActivity activity;
    final PopupWindow popupWindow;

    SmallestLargestDismissListener(SmallestLargestActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
