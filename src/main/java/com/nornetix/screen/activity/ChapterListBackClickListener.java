/*
 * Forwards a click on the attached view to ChapterListActivity.onBackPressed, so an on-screen back
 * control acts like the system back key.
 */
package com.nornetix.screen.activity;

import android.view.View;

class ChapterListBackClickListener implements View.OnClickListener {
    final ChapterListActivity activity;

    ChapterListBackClickListener(ChapterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
