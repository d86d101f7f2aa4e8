/*
 * Listener for the EquationsActivity count animation, reaching the activity through its countdown:
 * each start switches music to track 2, and an end near the last count hides the text.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class EquationsTickAnimationListener implements Animation.AnimationListener {
    final EquationsCountdown activity;

    EquationsTickAnimationListener(EquationsCountdown countdown) {
        this.activity = countdown;
    }

    public void onAnimationEnd(Animation animation) {
        // onTick has already lowered the value, so after showing 2 it is 1 here and the text
        // hides, then the next tick shows 1 again.
        if (this.activity.activity.maxWrongTries <= 1) {
            this.activity.activity.countDownText.setVisibility(View.GONE);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {


        try {
            if(activity.activity.analyticsEnabled){
                //stop music playing
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity.activity, 2);

            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
