/*
 * Close handler for a MultiplicationActivity popup; it only dismisses the popup and changes no
 * activity state.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class MultiplicationDismissClickListener implements View.OnClickListener{

    final MultiplicationActivity activity;
    final PopupWindow popupWindow;

    MultiplicationDismissClickListener(MultiplicationActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
