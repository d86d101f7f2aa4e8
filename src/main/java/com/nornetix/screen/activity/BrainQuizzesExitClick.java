/*
 * Exit button for a BrainQuizzesActivity popup: it closes the popup, returns result 111 with the
 * chapter, stops the game timer and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class BrainQuizzesExitClick implements View.OnClickListener {
    final PopupWindow popupWindow;
    final BrainQuizzesActivity activity;

     BrainQuizzesExitClick( BrainQuizzesActivity activity,  PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
         popupWindow.dismiss();

        Intent data = new Intent();
        // The chapter sent back is one below the current one, e.g. chapterId 5 returns 4.
        data.putExtra("chapterId", activity.chapterId - 1);
        activity. setResult(111, data);

        // The timer is cancelled before finish so its callbacks stop acting on the closing
        // activity.
        activity.gameTimer.cancel();
        activity.finish();
    }
}
