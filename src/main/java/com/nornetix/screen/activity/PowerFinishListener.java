/*
 * Finish button of a PowerActivity popup. It dismisses the popup, returns result code 111 with
 * chapterNumber minus one (chapter 3 sends 2), cancels quizTimer and finishes.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PowerFinishListener implements View.OnClickListener {
    final PowerActivity activity;
    final PopupWindow popup;

    PowerFinishListener(PowerActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
        Intent i = new Intent();
        i.putExtra("chapterId", this.activity.chapterNumber - 1);
        this.activity.setResult(111, i);
        this.activity.quizTimer.cancel();
        this.activity.finish();
    }
}
