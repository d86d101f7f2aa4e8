/*
 * Restores the activity's status bar when a popup window is dismissed.
 */
package com.nornetix.screen.activity;

import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class AvgMedianRangeDismissListener implements PopupWindow.OnDismissListener {

    final AvgMedianRangeActivity avgMedianRangeActivity;


    AvgMedianRangeDismissListener(AvgMedianRangeActivity avgMedianRangeActivity) {
        this.avgMedianRangeActivity = avgMedianRangeActivity;
    }

    @Override
    public void onDismiss() {
        // Setting the status bar color needs API 21, so older devices skip the restore entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = avgMedianRangeActivity.getWindow();
            // The color only takes effect with system bar background drawing on and translucent
            // status off. The color itself comes from primaryDarkColor on the activity.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(avgMedianRangeActivity.primaryDarkColor);
        }
    }


}
