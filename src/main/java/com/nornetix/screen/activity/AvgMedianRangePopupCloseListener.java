/*
 * Click listener that closes the popup window it was built with. Dismissing the window also
 * triggers any dismiss listener set on that window, and the stored activity is not read here.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class AvgMedianRangePopupCloseListener implements View.OnClickListener {

    final PopupWindow popupWindow;
    final AvgMedianRangeActivity avgMedianRangeActivity;


    AvgMedianRangePopupCloseListener(AvgMedianRangeActivity avgMedianRangeActivity, PopupWindow popupWindow) {
        this.avgMedianRangeActivity = avgMedianRangeActivity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
