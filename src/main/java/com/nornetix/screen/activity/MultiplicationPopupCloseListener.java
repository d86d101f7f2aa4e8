/*
 * Click listener that dismisses the popup window it was built with; the stored multiplication
 * activity reference is not read.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class MultiplicationPopupCloseListener implements View.OnClickListener {
    final MultiplicationActivity multiplicationActivity;
    final PopupWindow popupWindow;

    MultiplicationPopupCloseListener(MultiplicationActivity activity, PopupWindow window) {
        this.multiplicationActivity = activity;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
