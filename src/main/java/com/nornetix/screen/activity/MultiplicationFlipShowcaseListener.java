/*
 * Showcase listener for the flip tutorial in MultiplicationActivity. Display and dismissal each
 * log a tutorial event. Unless the activity is finishing, dismissal also marks the flip showcase
 * as seen in gameState, hides the game screen and starts the intro.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class MultiplicationFlipShowcaseListener implements IShowcaseListener {
    final MultiplicationActivity activity;

    MultiplicationFlipShowcaseListener(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        activity.adHelper.logTutorialEvent("tutorial_begin", "showcase_flip", "Multiplication");
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        // Skipped while finishing so the intro does not start on a closing screen; the completion
        // event is still logged.
        if (!activity.isFinishing()) {
            activity.gameState.setFlipShowCase(true);
            activity.gameScreenLayout.setVisibility(View.GONE);
            activity.startIntro();
        }
        activity.adHelper.logTutorialEvent("tutorial_complete", "showcase_flip", "Multiplication");
    }
}
