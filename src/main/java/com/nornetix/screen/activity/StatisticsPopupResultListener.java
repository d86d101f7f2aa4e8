/*
 * Closes the popup and ends the statistics screen with result code 111, handing back the previous
 * chapter id.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class StatisticsPopupResultListener implements View.OnClickListener {
    final StatisticsActivity activity;
    final PopupWindow popup;

    StatisticsPopupResultListener(StatisticsActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        Intent result = new Intent();
        // The id sent is one below the current chapter; for example chapter 5 returns 4.
        result.putExtra("chapterId", activity.chapterId - 1);
        activity.setResult(111, result);

        // The timer is cancelled before finishing, so no later tick or timeout callback runs
        // against the closed screen.
        activity.countDownTimer.cancel();
        activity.finish();
    }
}
