/*
 * Click handler that only dismisses the given ChapterListActivity dialog. The activity reference
 * is stored but not used here.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ChapterListDismissListener implements View.OnClickListener {
    final ChapterListActivity activity;
    final Dialog dialog;

    ChapterListDismissListener(ChapterListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
