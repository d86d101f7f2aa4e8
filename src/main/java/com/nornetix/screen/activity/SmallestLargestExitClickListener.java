/*
 * Exit click listener that dismisses the popup, returns result code 111 with chapterId minus one,
 * cancels the game timer and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class SmallestLargestExitClickListener implements View.OnClickListener {
    final SmallestLargestActivity smallestLargestActivity;
    final PopupWindow popupWindow;

    SmallestLargestExitClickListener(SmallestLargestActivity activity, PopupWindow window) {
        this.smallestLargestActivity = activity;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent resultIntent = new Intent();
        // The chapter sent back is one below the current, so chapter 5 returns 4.
        resultIntent.putExtra("chapterId", smallestLargestActivity.chapterId-1);
        smallestLargestActivity.setResult(111, resultIntent);
        // Cancelling before finish stops further timer ticks and the finish callback after the
        // activity closes.
        smallestLargestActivity.gameTimer.cancel();
        smallestLargestActivity.finish();
    }
}
