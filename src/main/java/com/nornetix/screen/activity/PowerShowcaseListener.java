/*
 * Handles the flip tutorial on the Power screen by logging its begin and complete events through
 * adHelper. When it completes, the listener records the flip showcase as seen in appPrefs, hides
 * the game layout and starts the game.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class PowerShowcaseListener implements IShowcaseListener {

    final PowerActivity activity;

    PowerShowcaseListener(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView view) {
        activity.adHelper.logCategoryEvent("tutorial_begin", "showcase_flip", "Power");
    }

    @Override
    public void b(MaterialShowcaseView view) {
        // A finishing activity gets no preference write or game start. The completion event is
        // logged either way.
        if (!activity.isFinishing()) {
            activity.appPrefs.setFlipShowCase(true);
            activity.layoutGameScreen.setVisibility(View.GONE);
            activity.startGame();
        }

        activity.adHelper.logCategoryEvent("tutorial_complete", "showcase_flip", "Power");
    }
}
