/*
 * Click handler for a popup's dismiss button that only closes the popup. It leaves the activity,
 * its timer and its result unchanged.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class BasicRandomDismissListener implements View.OnClickListener {

    private final BasicRandomActivity activity;
    private final PopupWindow popupWindow;

    BasicRandomDismissListener(BasicRandomActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
