/*
 * Handles the points tutorial showcase on the Average, Median & Range screen. It logs a begin
 * event when the showcase appears. On dismissal it sets the points-showcase setting, hides the
 * game screen layout, starts the game timer and logs a completion event.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class AvgMedianRangeShowcaseListener implements IShowcaseListener {
    final AvgMedianRangeActivity activity;

    AvgMedianRangeShowcaseListener(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        this.activity.adHelper.logTutorialEvent("tutorial_begin", "showcase_points", "Average, Median & Range");
    }

    @Override // uk.co.deanwild.materialshowcaseview.IShowcaseListener
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        // Skipped while the activity is finishing, so no timer is started for a closing screen;
        // the completion event below is logged either way.
        if (!this.activity.isFinishing()) {
            this.activity.settings.setPointsShowCase(true);
            this.activity.gameScreenLayout.setVisibility(View.GONE);
            this.activity.startGameTimer();
        }
        this.activity.adHelper.logTutorialEvent("tutorial_complete", "showcase_points", "Average, Median & Range");
    }
}
