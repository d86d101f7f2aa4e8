package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click listener that dismisses the popup window it was built with; the stored activity reference
 * is not read.
 */
class SeqAndSerPopupCloseListener implements View.OnClickListener {
    final SeqAndSerActivity seqAndSerActivity;
    final PopupWindow popupWindow;

    SeqAndSerPopupCloseListener(SeqAndSerActivity activity, PopupWindow window) {
        this.seqAndSerActivity = activity;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
