/*
 * Listens to the countdown text animation that DivisionFlashTimer starts on each tick. It plays a
 * sound when the animation starts and hides the text when it ends, once maxMistakes has run down.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class DivisionFlashAnimationListener implements Animation.AnimationListener {

    final DivisionFlashTimer flashTimer;


    DivisionFlashAnimationListener(DivisionFlashTimer divisionFlashTimer) {
        this.flashTimer = divisionFlashTimer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Other music is paused first so only track 2 is heard. Any music error is printed and
        // swallowed, so it cannot stop the animation.
        try {
            if (flashTimer.divisionActivity.soundEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(flashTimer.divisionActivity, 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The timer decrements maxMistakes right after starting the animation, so a shown 2 ends
        // at 1 and a shown 1 ends at 0. Both cases hide the text until a later tick makes it
        // visible again.
        if (flashTimer.divisionActivity.maxMistakes <= 1)
            flashTimer.divisionActivity.countDownText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
