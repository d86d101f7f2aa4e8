/*
 * Handles the points tutorial on the Basic Random screen by logging its begin and complete events
 * through the activity's ad loader. When it completes, the listener marks the showcase as seen,
 * hides the game layout and starts the countdown.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class BasicRandomShowcaseListener implements IShowcaseListener {

    final BasicRandomActivity activity;

    BasicRandomShowcaseListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView view) {
        activity.adLoader.logCategoryEvent("tutorial_begin", "showcase_points", "Basic Random");
    }

    @Override
    public void b(MaterialShowcaseView view) {
        // State changes are skipped while the activity is finishing, so no countdown starts during
        // teardown. The completion event is still logged.
        if (!activity.isFinishing()) {
            activity.gameState.setPointsShowCase(true);
            activity.gameScreenLayout.setVisibility(View.GONE);
            activity.startCountdown();
        }

        activity.adLoader.logCategoryEvent("tutorial_complete", "showcase_points", "Basic Random");
    }
}
