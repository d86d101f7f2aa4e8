/*
 * When a popup on the addition screen is dismissed, restores the status bar to the activity's
 * primaryDarkColor on Lollipop and later.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class StatusBarDismissListener implements PopupWindow.OnDismissListener {
    final AdditionActivity activity;

    StatusBarDismissListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.activity.getWindow();
            // Both drawing system bar backgrounds and clearing translucent status are needed for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.activity.primaryDarkColor);
        }
    }
}
