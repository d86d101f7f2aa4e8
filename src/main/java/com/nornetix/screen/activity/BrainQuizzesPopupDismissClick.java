/*
 * Click handler that closes the PopupWindow it was given; nothing on the BrainQuizzesActivity is
 * changed, so its game timer keeps running.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class BrainQuizzesPopupDismissClick implements View.OnClickListener {
    final PopupWindow popupWindow;
    final BrainQuizzesActivity activity;

     BrainQuizzesPopupDismissClick( BrainQuizzesActivity activity,  PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
         popupWindow.dismiss();
    }
}
