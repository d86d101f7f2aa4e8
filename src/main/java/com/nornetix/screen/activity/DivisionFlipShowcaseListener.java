/*
 * Showcase listener for the Division flip tutorial. Method a only logs the begin event through
 * adHelper. Method b, for an activity that is not finishing, also records the tutorial in
 * gameProgress, hides gameScreen and starts the countdown before logging completion.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.i_2;

/**
 * Tutorial showcase listener.
 * Logs the begin and completion events of the division tutorial.
 */
class DivisionFlipShowcaseListener implements i_2 {
    /**
     * Source of adHelper, gameProgress, gameScreen and startCountdown for both callbacks.
     */
    private final DivisionActivity activity;

    DivisionFlipShowcaseListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView showcaseView) {
        // The begin event is logged even when the activity is finishing.
        activity.adHelper.logTutorialEvent("tutorial_begin", "showcase_flip", "Division");
    }

    @Override
    public void b(MaterialShowcaseView showcaseView) {
        // The progress update and countdown are skipped for a finishing activity. The completion
        // event below is logged either way.
        if (!activity.isFinishing()) {
            // Marks the tutorial as seen before the countdown starts.
            activity.gameProgress.setTutorialShown(true);
            activity.gameScreen.setVisibility(View.GONE);
            activity.startCountdown();
        }
        activity.adHelper.logTutorialEvent("tutorial_complete", "showcase_flip", "Division");
    }
}
