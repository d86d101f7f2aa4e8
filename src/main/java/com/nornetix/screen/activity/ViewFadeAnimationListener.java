/*
 * Animation listener tied to an AdditionHelpClickListener. When its animation ends, it fades the
 * addition activity's flipView to full transparency over 800 ms and hands the end of that fade to
 * AdditionFlipFadeListener.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class ViewFadeAnimationListener implements Animation.AnimationListener {
    final AdditionHelpClickListener helpClickListener;

    ViewFadeAnimationListener(AdditionHelpClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        helpClickListener.additionActivity.flipView.animate().alpha(0f).setDuration(800).setListener(new AdditionFlipFadeListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
