/*
 * Logs the start and completion of the points tutorial for the sequence and series screen; b also
 * saves that the showcase was seen, hides the game layout and starts the timers unless the
 * activity is finishing.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class SeqAndSerShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {
    final SeqAndSerActivity activity;

    SeqAndSerShowcaseListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView showcaseView) {
        activity.adsHelper.logTutorialEvent("tutorial_begin", "showcase_points", "Sequence & Series");
    }

    @Override
    public void b(MaterialShowcaseView showcaseView) {
        // The setup is skipped while the activity is finishing, but the completion event is still
        // logged.
        if (!activity.isFinishing()) {
            activity.prefs.setPointsShowCase(true);
            activity.gameScreenLayout.setVisibility(View.GONE);
            activity.startTimers();
        }
        activity.adsHelper.logTutorialEvent("tutorial_complete", "showcase_points", "Sequence & Series");
    }
}
