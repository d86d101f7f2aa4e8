package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the Power popup but leaves the activity open.
 */
class PowerPopupDismissListener2 implements View.OnClickListener {
    final PowerActivity activity;
    final PopupWindow   window;

    PowerPopupDismissListener2(PowerActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
