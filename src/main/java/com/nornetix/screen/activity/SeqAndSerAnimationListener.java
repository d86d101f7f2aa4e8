/*
 * Starts the countdown music when the host's animation begins, if sound is enabled. When the
 * animation ends, it hides the countdown view once wrongLimit is 1 or less. Errors from the music
 * calls are printed and swallowed so the animation carries on.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class SeqAndSerAnimationListener implements Animation.AnimationListener {

    final SeqAndSerFadeOutAnimationListener host;

    SeqAndSerAnimationListener(SeqAndSerFadeOutAnimationListener host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            if (host.holder.soundEnabled) {
                // Pausing first resets MusicManager's current id to -1. Without it, playMusic
                // would return early while other music is current.
                MusicManager.pauseAllMusic();
                // 2 is the countdown music
                MusicManager.playMusic(host.holder, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (host.holder.wrongLimit <= 1)
            host.holder.countDownView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
