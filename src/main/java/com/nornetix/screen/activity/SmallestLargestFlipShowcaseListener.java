/*
 * Links the Smallest & Largest flip showcase to analytics and the game. Method a logs
 * tutorial_begin through adHelper. Method b records the showcase in gameProgress, hides
 * gameLayout, starts the intro timer and logs tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class SmallestLargestFlipShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {
    final SmallestLargestActivity smallestLargestActivity;

    SmallestLargestFlipShowcaseListener(SmallestLargestActivity activity) {
        this.smallestLargestActivity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        // Both events carry showcase_flip and Smallest & Largest as labels, and only the event
        // name differs.
        smallestLargestActivity.adHelper.logEvent("tutorial_begin", "showcase_flip", "Smallest & Largest");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        // Completion is logged even when the activity is finishing; the flag, layout and intro
        // timer steps are skipped then, so a closing screen does not start its intro.
        if (!smallestLargestActivity.isFinishing()) {
            // Storing true here is what marks the flip showcase as already seen in gameProgress.
            smallestLargestActivity.gameProgress.setFlipShowCase(true);
            smallestLargestActivity.gameLayout.setVisibility(View.GONE);
            smallestLargestActivity.startIntroTimer();
        }
        smallestLargestActivity.adHelper.logEvent("tutorial_complete", "showcase_flip", "Smallest & Largest");
    }
}
