/*
 * Restores the statistics screen's status bar color when its popup is dismissed.
 */
package com.nornetix.screen.activity;

import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class StatisticsDismissListener implements PopupWindow.OnDismissListener {

    final StatisticsActivity statisticsActivity;


    StatisticsDismissListener(StatisticsActivity statisticsActivity) {
        this.statisticsActivity = statisticsActivity;
    }

    @Override
    public void onDismiss() {
        // Only API 21 and later can set a status bar color; older versions do nothing here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = statisticsActivity.getWindow();
            // The color is applied only with system bar background drawing on and translucent
            // status off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statisticsActivity.primaryDarkColor);
        }
    }
}
