/*
 * Close handler for a SeqAndSerActivity popup; it only dismisses the popup and leaves the
 * activity's timer and state untouched.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class SeqAndSerDismissClickListener implements View.OnClickListener {

    final SeqAndSerActivity activity;
    final PopupWindow popupWindow;

    SeqAndSerDismissClickListener(SeqAndSerActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
