/*
 * Reacts to the countdown animation started by a SmallestLargestCountdown. At the start, if music
 * is on, all music pauses and track 2 plays, and any exception is printed. At the end, the
 * countdown view is hidden once defaultCoinCount is at most 1.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class SmallestLargestAnimationListener        implements Animation.AnimationListener {
    final SmallestLargestCountdown timer;

    SmallestLargestAnimationListener( SmallestLargestCountdown timer) {
        this.timer = timer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
        try {
            if (timer.activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic( timer.activity, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The tick that started this animation has already decremented the count. Showing 2 leaves
        // 1 and hides the view at the end, and the next tick makes it visible again to show 1.
        if ( timer.activity.defaultCoinCount<=1)
             timer.activity.countDownView.setVisibility(View.GONE);

    }
}
