/*
 * Advances the stored interval one step each time the dialog closes. 15 becomes 20, and 20 becomes
 * 30.
 */
package com.nornetix.screen.activity;

import android.content.DialogInterface;

/**
 * Lengthens the rate-us reminder interval when the dialog is dismissed.
 */
class ScoreCardDismissListener implements DialogInterface.OnDismissListener {

    final ScoreCardActivity activity;

    ScoreCardDismissListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any other value, including 30, is left unchanged, so repeated dismissals stop at 30.
        if (activity.userData.getRuInterval() == 15) {
            activity.userData.setRuInterval(20);
        } else if (activity.userData.getRuInterval() == 20) {
            activity.userData.setRuInterval(30);
        }
    }
}
