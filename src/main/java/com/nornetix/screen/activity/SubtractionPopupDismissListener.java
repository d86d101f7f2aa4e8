/*
 * Click handler that only dismisses the given popup window on the subtraction screen; the activity
 * is stored but not touched.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class SubtractionPopupDismissListener implements View.OnClickListener {
    final SubtractionActivity activity;
    final PopupWindow window;

    SubtractionPopupDismissListener(SubtractionActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
