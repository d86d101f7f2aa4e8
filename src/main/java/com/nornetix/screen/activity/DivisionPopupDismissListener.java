/*
 * Click handler that only dismisses a DivisionActivity popup. It does not touch the timer, the
 * music or the activity result.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class DivisionPopupDismissListener implements View.OnClickListener {
    final DivisionActivity activity;
    final PopupWindow popup;

    DivisionPopupDismissListener(DivisionActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
    }
}
