/*
 * Result handler for an AvgMedianRangeActivity popup: it closes the popup, returns result code 111
 * with an Intent holding chapterId minus one, cancels the game timer and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class AvgMedianRangeResultClickListener implements View.OnClickListener {
    final AvgMedianRangeActivity activity;
    final PopupWindow window;

    AvgMedianRangeResultClickListener(AvgMedianRangeActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        Intent resultIntent = new Intent();
        // For example, with chapterId 3 the caller receives chapterId 2.
        resultIntent.putExtra("chapterId", activity.chapterId - 1);
        // The result has to be set before finish() for the caller to receive it.
        activity.setResult(111, resultIntent);
        activity.gameTimer.cancel();
        activity.finish();
    }
}
