/*
 * Callbacks for the flip tutorial showcase in the equations game. Method a only records a
 * "tutorial_begin" event. Method b stores that the flip showcase was seen, hides the game layout
 * and starts the game, but only if the activity is not finishing. It records "tutorial_complete"
 * in every case.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class EquationsFlipShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {

    final EquationsActivity activity;

    EquationsFlipShowcaseListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        activity.appHelper.trackEvent("tutorial_begin",
                "showcase_flip", "Equations");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        if (!activity.isFinishing()) {
            activity.prefs.setFlipShowCase(true);
            activity.gameLayout.setVisibility(View.GONE);
            activity.startGame();
        }
        activity.appHelper.trackEvent("tutorial_complete",
                "showcase_flip", "Equations");
    }
}
