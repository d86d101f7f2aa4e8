/*
 * When the popup is dismissed, switches BasicRandomActivity's window from a translucent status bar
 * to one the window draws, and paints it primaryDarkColor.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * Restores the opaque status bar colour when the popup is dismissed.
 */
class BasicRandomStatusBarDismissListener implements PopupWindow.OnDismissListener {
    final BasicRandomActivity activity;

    BasicRandomStatusBarDismissListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        // API 21 is the first level with Window.setStatusBarColor; below it, dismissal changes
        // nothing.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.activity.getWindow();
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and 67108864 is
            // FLAG_TRANSLUCENT_STATUS, the same flags set by name elsewhere.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(this.activity.primaryDarkColor);
        }

    }
}
