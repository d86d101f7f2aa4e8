/*
 * Handles the points tutorial showcase on the Statistics screen. It logs tutorial_begin on
 * display. On dismissal it sets the points-showcase preference, hides infoLayout, refreshes the
 * view and logs tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class StatisticsShowcaseListener implements IShowcaseListener {
    final StatisticsActivity activity;

    StatisticsShowcaseListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        this.activity.tracker.logTutorialEvent("tutorial_begin", "showcase_points", "Statistics");
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        // Skipped while the activity is finishing, so a closing screen is not refreshed; the
        // completion event is still logged.
        if (!this.activity.isFinishing()) {
            this.activity.prefs.setPointsShowCase(true);
            this.activity.infoLayout.setVisibility(View.GONE);
            this.activity.refreshView();
        }
        this.activity.tracker.logTutorialEvent("tutorial_complete", "showcase_points", "Statistics");
    }
}
