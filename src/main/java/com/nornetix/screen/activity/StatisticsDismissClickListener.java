/*
 * Click handler that closes the given PopupWindow of StatisticsActivity and nothing more; the game
 * timer and the activity keep running.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class StatisticsDismissClickListener implements View.OnClickListener {
    final StatisticsActivity activity;
    final PopupWindow window;

    StatisticsDismissClickListener(StatisticsActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
