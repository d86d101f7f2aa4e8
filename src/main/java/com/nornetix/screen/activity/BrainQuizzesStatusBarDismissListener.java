/*
 * Popup dismiss listener that gives BrainQuizzesActivity an opaque status bar in its
 * primaryDarkColor again; below Lollipop, dismissal changes nothing.
 */
package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

// Restores the status bar when the popup is dismissed
class BrainQuizzesStatusBarDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Supplies both the window and primaryDarkColor. The colour is read at dismissal, so a change
     * made after construction is still used.
     */
    final BrainQuizzesActivity activity;

    BrainQuizzesStatusBarDismissListener(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Translucent status must be cleared and system bar backgrounds drawn, or
        // setStatusBarColor has no visible effect. That call exists only from Lollipop, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(activity.primaryDarkColor);
        }
    }
}
