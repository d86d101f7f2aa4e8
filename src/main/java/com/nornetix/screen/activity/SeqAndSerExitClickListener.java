/*
 * Exit handler for a SeqAndSerActivity popup. It returns result code 111 with a chapterId extra
 * one below the activity's own, so a chapterId of 3 is sent back as 2.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class SeqAndSerExitClickListener implements View.OnClickListener{

    final SeqAndSerActivity activity;
    final PopupWindow popupWindow;

    SeqAndSerExitClickListener(SeqAndSerActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent resIntent = new Intent();
        resIntent.putExtra("chapterId", activity.chapterId - 1);
        activity.setResult(111, resIntent);
        // gameTimer is cancelled before finish so the game timing stops once the activity closes.
        activity.gameTimer.cancel();
        activity.finish();
    }
}
