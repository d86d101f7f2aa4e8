/*
 * Exit handler for a MultiplicationActivity popup. It returns result code 111 with a chapterId
 * extra one below the activity's own, so a chapterId of 5 is sent back as 4.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class MultiplicationExitClickListener implements View.OnClickListener{

    final MultiplicationActivity activity;
    final PopupWindow popupWindow;

    MultiplicationExitClickListener(MultiplicationActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("chapterId", activity.chapterId - 1);
        activity.setResult(111, resultIntent);
        // questionTimer is cancelled before finish so it stops counting once the activity closes.
        activity.questionTimer.cancel();
        activity.finish();
    }
}
