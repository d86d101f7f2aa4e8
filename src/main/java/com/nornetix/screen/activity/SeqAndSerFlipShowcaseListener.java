/*
 * Ties the Sequence & Series flip showcase to analytics and the game start. Showing it logs
 * tutorial_begin. Dismissing it stores the showcase as seen, hides gameScreenLayout, starts the
 * timers and logs tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class SeqAndSerFlipShowcaseListener implements IShowcaseListener {
    final SeqAndSerActivity activity;

    SeqAndSerFlipShowcaseListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        activity.adsHelper.logTutorialEvent("tutorial_begin", "showcase_flip", "Sequence & Series");
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        // Skipped while the activity is finishing, so a closing screen neither records the
        // showcase nor starts timers. The completion event is still logged.
        if (!activity.isFinishing()) {
            activity.prefs.setFlipShowCase(true);
            activity.gameScreenLayout.setVisibility(View.GONE);
            activity.startTimers();
        }
        activity.adsHelper.logTutorialEvent("tutorial_complete", "showcase_flip", "Sequence & Series");
    }
}
