/*
 * Click listener tied to one popup window of the equations screen; a tap on its view dismisses
 * that popup, which also fires any dismiss listener set on the window.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

// Dismisses the popup window on click
class EquationsDismissClickListener implements View.OnClickListener {

    final EquationsActivity activity;
    final PopupWindow window;

    EquationsDismissClickListener(EquationsActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
