/*
 * Showcase listener for the Basic Random flip tutorial. Method a only tracks the begin event
 * through adLoader. Method b, unless the activity is finishing, sets the flip showcase flag in
 * gameState, hides gameScreenLayout and starts the countdown, then tracks completion.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Listener for the BasicRandomActivity flip tutorial showcase. Both callbacks report tutorial
 * analytics events.
 */
class BasicRandomFlipShowcaseListener  implements IShowcaseListener {
    final BasicRandomActivity activity;

    BasicRandomFlipShowcaseListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialShowcaseView showcaseView) {
        
// There is no isFinishing check here, so the begin event is tracked even for an activity that is
// closing.
activity.adLoader.trackEvent("tutorial_begin", "showcase_flip", "Basic Random");        
    }

    @Override
    public void b(MaterialShowcaseView showcaseView) {

        // The game setup is skipped while the activity is finishing, but the completion event
        // below is still tracked.
        if (!activity. isFinishing()) {
            activity. gameState.setFlipShowCase(true);
            activity. gameScreenLayout.setVisibility(View.GONE);
            activity. startCountdown();
        }

        activity.adLoader.trackEvent("tutorial_complete", "showcase_flip", "Basic Random");
    }
}
