/*
 * Handles the flip tutorial showcase on the Statistics screen. It logs tutorial_begin on display.
 * On dismissal it sets the flip-showcase preference, hides infoLayout, refreshes the view and logs
 * tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class StatisticsFlipShowcaseListener implements IShowcaseListener {
    final StatisticsActivity activity;

    StatisticsFlipShowcaseListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        this.activity.tracker.logTutorialEvent("tutorial_begin", "showcase_flip", "Statistics");
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        // Skipped while the activity is finishing, so a closing screen is not refreshed; the
        // completion event is still logged.
        if (!this.activity.isFinishing()) {
            this.activity.prefs.setFlipShowCase(true);
            this.activity.infoLayout.setVisibility(View.GONE);
            this.activity.refreshView();
        }
        this.activity.tracker.logTutorialEvent("tutorial_complete", "showcase_flip", "Statistics");
    }
}
