/*
 * Showcase listener for the flip tutorial. a() logs tutorial_begin. b() marks the flip showcase as
 * seen, hides the game screen layout and starts the timers, then logs tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class BrainQuizzesFlipShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {
    final BrainQuizzesActivity brainQuizzesActivity;

    BrainQuizzesFlipShowcaseListener(BrainQuizzesActivity activity) {
        this.brainQuizzesActivity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        brainQuizzesActivity.trackQuizEvent("tutorial_begin", "showcase_flip");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        // The isFinishing check skips saving the flag and starting timers while the activity is
        // closing, but the completion event is still logged.
        if (!brainQuizzesActivity.isFinishing()) {
            brainQuizzesActivity.prefs.setFlipShowCase(true);
            brainQuizzesActivity.gameScreenLayout.setVisibility(View.GONE);
            brainQuizzesActivity.startTimers();
        }
        brainQuizzesActivity.trackQuizEvent("tutorial_complete", "showcase_flip");
    }
}
