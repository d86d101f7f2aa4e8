/*
 * Fires when the score card tutorial item is dismissed: it marks the showcase as seen in user data
 * and logs the tutorial_complete event, pairing with the tutorial_begin event logged at start.
 */
package com.nornetix.screen.activity;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class ScoreCardShowcaseListener implements MaterialShowcaseSequence.OnSequenceItemDismissedListener {
    final ScoreCardShowcaseRunnable runnable;

    ScoreCardShowcaseListener(ScoreCardShowcaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(MaterialShowcaseView showcaseView, int i) {
        runnable.activity.userData.setScoreCardShowCase(true);
        runnable.activity.analytics.logCategoryEvent("tutorial_complete", "showcase_scorecard", "Score Card");
    }
}
