/*
 * Animation listener that sets the given collapsible layout to GONE when the animation ends. A
 * hide animation therefore finishes by removing the layout from the screen; start and repeat do
 * nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class ScoreCardHideAnimationListener implements Animation.AnimationListener {
    final ScoreCardActivity scoreCardActivity;
    final LinearLayout collapsibleLayout;

    ScoreCardHideAnimationListener(ScoreCardActivity activity, LinearLayout layout) {
        this.scoreCardActivity = activity;
        this.collapsibleLayout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No Operation Needed
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the space the layout took once it has animated
        // out.
        collapsibleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No Operation Needed
    }
}
