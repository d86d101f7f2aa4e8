package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click listener that only dismisses the popup window it was built with; the stored activity
 * reference is not read.
 */
class SmallestLargestPopupCloseListener implements View.OnClickListener {
    final SmallestLargestActivity smallestLargestActivity;
    final PopupWindow popupWindow;

    SmallestLargestPopupCloseListener(SmallestLargestActivity activity, PopupWindow window) {
        this.smallestLargestActivity = activity;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
