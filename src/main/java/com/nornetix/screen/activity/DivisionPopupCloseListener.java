/*
 * Click handler bound to one PopupWindow: a click on whatever view it is attached to dismisses
 * that window.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the Division popup but leaves the activity open.
 */
class DivisionPopupCloseListener implements View.OnClickListener {
    final DivisionActivity activity;
    final PopupWindow      window;

    DivisionPopupCloseListener(DivisionActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
