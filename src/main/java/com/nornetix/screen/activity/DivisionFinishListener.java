/*
 * Finish button of a DivisionActivity popup. It closes the popup and returns result code 111 with
 * chapterId minus one, so chapter 5 sends 4. It then cancels mainTimer and finishes.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class DivisionFinishListener implements View.OnClickListener {
    final DivisionActivity activity;
    final PopupWindow popup;

    DivisionFinishListener(DivisionActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
        Intent i = new Intent();
        i.putExtra("chapterId", this.activity.chapterId - 1);
        this.activity.setResult(111, i);
        this.activity.mainTimer.cancel();
        this.activity.finish();
    }
}
