/*
 * Builds and starts the chapter-list showcase on ChapterListActivity, anchored to its rootView
 * with the tricks text and a got-it label. It attaches ChapterListShowcaseDismissListener, then
 * logs a tutorial_begin event.
 */
package com.nornetix.screen.activity;

import com.nornetix.R;

class ChapterListShowcaseRunnable implements Runnable {
    final ChapterListActivity activity;

    ChapterListShowcaseRunnable(ChapterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // With no root view there is nothing to anchor to, so the whole run does nothing,
            // including the begin event.
            if (this.activity.rootView != null) {
                this.activity.showcaseView = new uk.co.deanwild.materialshowcaseview.j(this.activity, "showcaseChapter");
                uk.co.deanwild.materialshowcaseview.q options = new uk.co.deanwild.materialshowcaseview.q();
                options.a(100L);
                options.a(new uk.co.deanwild.materialshowcaseview.a.a_2());
                this.activity.showcaseView.a(options);
                this.activity.showcaseView.a(this.activity.rootView, this.activity.getString(R.string.showcase_tricks), this.activity.getString(R.string.got_it));
                this.activity.showcaseView.a(new ChapterListShowcaseDismissListener(this));
                this.activity.showcaseView.b();
                this.activity.tracker.logTutorialEvent("tutorial_begin", "showcase_tricks", "Chapter List");
            }
        } catch (Exception ex) {
            // Any exception while building or starting the showcase is printed and swallowed, so
            // run never throws to its caller.
            ex.printStackTrace();
        }
    }
}
