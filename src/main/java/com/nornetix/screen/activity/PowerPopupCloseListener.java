/*
 * Each instance is bound at construction to a single PopupWindow; its click dismisses exactly that
 * window and does no other work.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the Power popup but leaves the activity open.
 */
class PowerPopupCloseListener implements View.OnClickListener {
    final PowerActivity activity;
    final PopupWindow   window;

    PowerPopupCloseListener(PowerActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
