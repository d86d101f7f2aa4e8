/*
 * Registered as a dialog's cancel listener for ScoreCardActivity. It holds the activity, but its
 * body is empty, so cancelling is left entirely to the Dialog.
 */
package com.nornetix.screen.activity;

import android.content.DialogInterface;

/**
 * Cancel handler that does nothing. Cancelling only closes the dialog.
 */
class ScoreCardNoOpCancelListener implements DialogInterface.OnCancelListener {

    final ScoreCardActivity activity;

    ScoreCardNoOpCancelListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
