/*
 * Runs the flip-card showcase of the addition game: a logs a "tutorial_begin" event, and b marks
 * the showcase as seen, hides gameLayout and starts the question timer, then logs
 * "tutorial_complete". Both methods choose the event label from the activity's bookId.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.i_2;

class AdditionFlipShowcaseListener implements i_2 {

    final AdditionActivity activity;

    AdditionFlipShowcaseListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        // Book 11 is labelled "Mixed (1-10)" and any other bookId is labelled "Addition".
        if (activity.bookId != 11)
            activity.adsHelper.trackEvent("tutorial_begin", "showcase_flip", "Addition");
        else
            activity.adsHelper.trackEvent("tutorial_begin", "showcase_flip", "Mixed (1-10)");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        // Skipped once the activity is finishing, so no timer starts on a closing screen, but the
        // completion event below is still logged.
        if (!activity.isFinishing()) {
            activity.gameProgress.setFlipShowCase(true);
            activity.gameLayout.setVisibility(View.GONE);
            activity.startQuestionTimer();
        }
        if (activity.bookId != 11)
            activity.adsHelper.trackEvent("tutorial_complete", "showcase_flip", "Addition");
        else
            activity.adsHelper.trackEvent("tutorial_complete", "showcase_flip", "Mixed (1-10)");
    }
}
