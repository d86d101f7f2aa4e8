/*
 * Second stage of the statistics flip: after the score view's view animation ends, it fades the
 * score view to transparent over 800 ms and hands that fade's end to ScoreFadeOutListener.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class ScoreFadeOutAnimationListener implements Animation.AnimationListener {
    final StatisticsFlipClickListener owner;

    ScoreFadeOutAnimationListener(StatisticsFlipClickListener flipClickListener) {
        owner = flipClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.scoreView.animate().alpha(0.0F).setDuration(800L)
                .setListener(new ScoreFadeOutListener(this))
                .start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
