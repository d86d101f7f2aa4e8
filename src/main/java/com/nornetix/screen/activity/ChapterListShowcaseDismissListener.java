/*
 * Callback that ChapterListShowcaseRunnable registers on its showcase. When a is invoked, it
 * stores the chapter-showcase preference as true and logs tutorial_complete, reaching the activity
 * through the runnable's activity field; neither argument is read.
 */
package com.nornetix.screen.activity;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class ChapterListShowcaseDismissListener implements uk.co.deanwild.materialshowcaseview.j.a_2 {
    final ChapterListShowcaseRunnable chapterList;

    ChapterListShowcaseDismissListener(ChapterListShowcaseRunnable chapterList) {
        this.chapterList = chapterList;
    }

    @Override // uk.co.deanwild.materialshowcaseview.j.a_2
    public void a(MaterialShowcaseView sequenceItem, int shownCount) {
        this.chapterList.activity.userPrefs.setChapterShowCase(true);
        this.chapterList.activity.tracker.logTutorialEvent("tutorial_complete", "showcase_tricks", "Chapter List");
    }
}
