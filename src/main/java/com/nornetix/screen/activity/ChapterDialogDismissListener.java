/*
 * Click listener that closes the given dialog when its view is tapped; it keeps the chapter list
 * activity but uses only the dialog.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ChapterDialogDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final ChapterListActivity activity;

    ChapterDialogDismissListener(ChapterListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
