/*
 * When a subtraction screen popup closes, restores an opaque status bar in the activity's primary
 * dark colour on Android 5.0 and later.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissStatusBarListener implements PopupWindow.OnDismissListener {
    final SubtractionActivity activity;

    PopupDismissStatusBarListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared, so both flags change before the colour is
            // set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.primaryDarkColor);
        }
    }
}
