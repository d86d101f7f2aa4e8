package com.nornetix.screen.activity;

import android.content.DialogInterface;

/**
 * Cancel handler that does nothing. Cancelling only closes the dialog.
 */
class ScoreCardCancelListener2 implements DialogInterface.OnCancelListener {

    final ScoreCardActivity activity;

    ScoreCardCancelListener2(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
