/*
 * Click handler that closes the Dialog it was built with and leaves the BrainQuizzesActivity and
 * its quiz state untouched.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class BrainQuizzesDismissClick        implements View.OnClickListener {
    final Dialog dialog;
    final BrainQuizzesActivity activity;

    BrainQuizzesDismissClick( BrainQuizzesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
dialog.dismiss();
    }
}
