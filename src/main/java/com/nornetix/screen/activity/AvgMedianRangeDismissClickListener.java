/*
 * Click handler that closes the given PopupWindow of AvgMedianRangeActivity and does nothing else,
 * so the game timer and the activity keep running.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class AvgMedianRangeDismissClickListener implements View.OnClickListener {
    final AvgMedianRangeActivity activity;
    final PopupWindow window;

    AvgMedianRangeDismissClickListener(AvgMedianRangeActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
