/*
 * Callback for the flip tutorial showcase on the subtraction screen. Method a logs a
 * tutorial_begin event. Method b marks the flip showcase as seen in game preferences, hides the
 * overlay, asks the activity for the next showcase and logs tutorial_complete.
 */
package com.nornetix.screen.activity;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class FlipShowcaseListener implements uk.co.deanwild.materialshowcaseview.i_2 {
    final SubtractionActivity activity;

    FlipShowcaseListener(SubtractionActivity subtractionActivity) {
        this.activity = subtractionActivity;
    }

    @Override
    public void a(MaterialShowcaseView materialShowcaseView) {
        this.activity.analytics.logEvent("tutorial_begin", "showcase_flip", "Subtraction");
    }

    @Override
    public void b(MaterialShowcaseView materialShowcaseView) {
        // The preference write, overlay change and next showcase are skipped once the activity is
        // finishing; the completion event is logged either way.
        if (!this.activity.isFinishing()) {
            this.activity.gamePrefs.setFlipShowCase(true);
            this.activity.overlayView.setVisibility(View.GONE);
            this.activity.showNextShowcase();
        }
        this.activity.analytics.logEvent("tutorial_complete", "showcase_flip", "Subtraction");

    }
}
