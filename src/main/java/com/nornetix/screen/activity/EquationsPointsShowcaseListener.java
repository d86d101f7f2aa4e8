/*
 * Callbacks for the points tutorial showcase in the equations game. Method a records a
 * "tutorial_begin" event for "showcase_points". Method b, skipped while the activity is finishing,
 * saves that the points showcase was seen, hides the game layout and starts the game.
 * "tutorial_complete" is logged either way.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class EquationsPointsShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {

    final EquationsActivity activity;

    EquationsPointsShowcaseListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        activity.appHelper.trackEvent("tutorial_begin",
                "showcase_points", "Equations");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        if (!activity.isFinishing()) {
            activity.prefs.setPointsShowCase(true);
            activity.gameLayout.setVisibility(View.GONE);
            activity.startGame();
        }
        activity.appHelper.trackEvent("tutorial_complete",
                "showcase_points", "Equations");
    }
}
