/*
 * Closes the popup and leaves the addition activity with result code 111 and a "chapterId" extra
 * one below the current chapter, so chapter 5 reports 4. The answer timer is cancelled before the
 * activity finishes.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class AdditionExitListener implements View.OnClickListener {

    final AdditionActivity activity;
    final PopupWindow popupWindow;

    AdditionExitListener(AdditionActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent back = new Intent();
        back.putExtra("chapterId", activity.chapterId - 1);
        activity.setResult(111, back);
        activity.answerTimer.cancel();
        activity.finish();
    }
}
