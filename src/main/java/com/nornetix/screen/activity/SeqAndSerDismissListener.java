package com.nornetix.screen.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup dismiss listener that restores the status bar. On Lollipop and later, it lets the window
 * draw system bar backgrounds, clears translucent status and paints the bar in primaryDarkColor.
 */
class SeqAndSerDismissListener implements PopupWindow.OnDismissListener {
    final SeqAndSerActivity seqAndSerActivity;

    SeqAndSerDismissListener(SeqAndSerActivity activity) {
        this.seqAndSerActivity = activity;
    }

    @Override
    public void onDismiss() {
        // setStatusBarColor exists only from API 21, so older devices skip this and keep their
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = seqAndSerActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(seqAndSerActivity.primaryDarkColor);
        }
    }
}
