/*
 * When the smallest-largest popup is dismissed, the status bar is restored. On Lollipop and later,
 * drawing of system bar backgrounds is enabled, translucent status is cleared and the bar takes
 * the activity's primaryDarkColor. Older versions are left unchanged, since setStatusBarColor
 * needs API 21.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class SmallestLargestDismissStatusListener implements PopupWindow.OnDismissListener {

    final SmallestLargestActivity activity;

    SmallestLargestDismissStatusListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.primaryDarkColor);
        }
    }
}
