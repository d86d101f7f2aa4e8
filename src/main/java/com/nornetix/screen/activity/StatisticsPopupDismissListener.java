/*
 * Click handler that only dismisses the popup window it was built with, leaving the activity and
 * its result untouched.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class StatisticsPopupDismissListener implements View.OnClickListener {
    final StatisticsActivity activity;
    final PopupWindow popup;

    StatisticsPopupDismissListener(StatisticsActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
