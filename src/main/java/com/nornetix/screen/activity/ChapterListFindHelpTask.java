/*
 * Looks up the action_help view in ChapterListActivity and stores it in rootView. Any exception is
 * printed and leaves rootView as it was.
 */
package com.nornetix.screen.activity;

import com.nornetix.R;

class ChapterListFindHelpTask implements Runnable {
    final ChapterListActivity activity;

    ChapterListFindHelpTask(ChapterListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.rootView = this.activity.findViewById(R.id.action_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
