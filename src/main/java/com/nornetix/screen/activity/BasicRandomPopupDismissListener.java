/*
 * Click handler that only dismisses the given popup window in the basic random game; the game
 * itself keeps running.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class BasicRandomPopupDismissListener implements View.OnClickListener {
    final BasicRandomActivity activity;
    final PopupWindow window;

    BasicRandomPopupDismissListener(BasicRandomActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
