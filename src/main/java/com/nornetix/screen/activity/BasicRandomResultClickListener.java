/*
 * Click handler for a popup's result button. It closes the popup, returns result code 111 with a
 * chapter id to the caller, stops the game timer and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class BasicRandomResultClickListener implements View.OnClickListener {

    private final BasicRandomActivity activity;
    private final PopupWindow popupWindow;

    BasicRandomResultClickListener(BasicRandomActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent returnIntent = new Intent();
        // The id sent back is one below the activity's current chapter, e.g. chapter 5 is reported
        // as 4.
        returnIntent.putExtra("chapterId", activity.chapterId - 1);
        activity.setResult(111, returnIntent);
        // The timer is cancelled before finish() so it does not keep ticking against a finished
        // activity.
        activity.gameTimer.cancel();
        activity.finish();
    }
}
