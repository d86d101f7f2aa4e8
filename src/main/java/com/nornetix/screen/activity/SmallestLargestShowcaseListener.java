/*
 * Showcase callbacks for SmallestLargestActivity that log tutorial_begin in a() and
 * tutorial_complete in b(). Between them, b() also marks the showcase shown, hides the game layout
 * and starts the countdown.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class SmallestLargestShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {

    final SmallestLargestActivity activity;

    SmallestLargestShowcaseListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView showcaseView) {
        activity.adHelper.logEvent("tutorial_begin", "showcase_points", "Smallest & Largest");
    }

    @Override
    public void b(MaterialShowcaseView showcaseView) {
        // The activity check means a closing activity never records the showcase or starts a
        // countdown, though the completion event is still logged.
        if (!activity.isFinishing()) {
            activity.gameProgress.setShowcaseShown(true);
            activity.gameLayout.setVisibility(View.GONE);
            activity.startCountDown();
        }
        activity.adHelper.logEvent("tutorial_complete", "showcase_points", "Smallest & Largest");
    }
}
