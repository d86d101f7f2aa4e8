/*
 * Closes the popup window passed at construction when the listened view is clicked.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class DismissPopupListener implements View.OnClickListener {
    final AdditionActivity activity;
    final PopupWindow window;

    DismissPopupListener(AdditionActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Dismissing also calls any OnDismissListener set on the window.
        this.window.dismiss();
    }
}
