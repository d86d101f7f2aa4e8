/*
 * Implements i_2 for PowerActivity, and both methods report to the activity's adHelper. Method a
 * only tracks the begin event. Method b saves the points showcase flag, hides the game-screen
 * layout and starts the game, then tracks completion.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.i_2;

class PowerPointsShowcaseListener implements i_2 {

    final PowerActivity activity;

    PowerPointsShowcaseListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        // Tracked under the fixed label "Power".
        activity.adHelper.trackEvent("tutorial_begin", "showcase_points", "Power");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        // If the activity is finishing, the flag is not saved and the game does not start, but the
        // completion event is still tracked.
        if (!activity.isFinishing()) {
            activity.appPrefs.setPointsShowCase(true);
            activity.layoutGameScreen.setVisibility(View.GONE);
            // The layout is hidden before startGame is called, so the game begins with the
            // game-screen layout already gone.
            activity.startGame();
        }
        activity.adHelper.trackEvent("tutorial_complete", "showcase_points", "Power");
    }

}
