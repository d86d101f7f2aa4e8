/*
 * Click listener that dismisses the popup window it was built with; the stored activity reference
 * is kept but never read by onClick.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class AdditionPopupCloseListener implements View.OnClickListener {
    final AdditionActivity additionActivity;
    final PopupWindow popupWindow;

    AdditionPopupCloseListener(AdditionActivity activity, PopupWindow window) {
        this.additionActivity = activity;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
