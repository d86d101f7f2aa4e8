package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the Division popup but leaves the activity open.
 */
class DivisionPopupDismissListener2 implements View.OnClickListener {
    final DivisionActivity activity;
    final PopupWindow      window;

    DivisionPopupDismissListener2(DivisionActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
