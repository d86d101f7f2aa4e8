/*
 * Click handler that closes the PopupWindow it was built with. The EquationsActivity, including
 * its quiz timer, is left as it was.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class EquationsPopupDismissClick implements View.OnClickListener {
    final PopupWindow popupWindow;
    final EquationsActivity activity;

     EquationsPopupDismissClick( EquationsActivity activity,  PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
         popupWindow.dismiss();
    }
}
