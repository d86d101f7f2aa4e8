/*
 * Click handler that only dismisses a PowerActivity popup. The quiz timer and the activity result
 * are left alone.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class PowerPopupDismissListener implements View.OnClickListener {
    final PowerActivity activity;
    final PopupWindow popup;

    PowerPopupDismissListener(PowerActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
    }
}
