/*
 * When a popup window is dismissed, paints the status bar in the activity's primary dark colour.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PowerStatusBarDismissListener implements PopupWindow.OnDismissListener {
    final PowerActivity activity;

    PowerStatusBarDismissListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The status bar colour and flag calls exist only from Lollipop on, so older devices skip
        // this. Translucent status is cleared because the colour does not show while it is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.primaryDarkColor);
        }
    }
}
