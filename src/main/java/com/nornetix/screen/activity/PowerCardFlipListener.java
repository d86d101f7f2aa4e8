/*
 * Runs the flip power-up when its button is tapped, working directly on the PowerActivity fields
 * it was built with. If the button is activated, it plays a sound, logs the event, locks the
 * power-ups and answer choices, sets replayPending, deducts the flip cost and records it in the
 * coin history. It then shows a floating "-N coins" label, spins and shrinks the question card and
 * turns the flip icon. Each animation's end is handled by its own listener class, which gets this
 * object. When the button is not activated, only a not-enough-coins toast is shown.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import app.prefs.AppUtils;

class PowerCardFlipListener implements View.OnClickListener
{
    final PowerActivity powerActivity;
    PowerCardFlipListener(PowerActivity activity)
    {
        powerActivity = activity;
    }
    @Override
    public void onClick(View flipButton)
    {
        if(flipButton.isActivated())
        {
            // The sound plays only once sound effects are on and the pool has finished loading. It
            // uses the same volume on both channels, priority 1, no loop and normal rate.
            if (powerActivity.sfxEnabled && powerActivity.refreshSoundLoaded)
                //play refresh sound
                powerActivity.refreshSoundPool.play(powerActivity.refreshSoundId,
                        powerActivity.volumeRatio, powerActivity.volumeRatio, 1, 0, 1f);
            powerActivity.adHelper.logChapterEvent("Help_Flip",
                Book.getEngNameById(powerActivity.bookId),
                "Chapter " + powerActivity.chapterNumber);
            // Both power-up buttons and every choice layout are locked, and the choices dimmed to
            // 0.4 alpha, so nothing else can be tapped while the card flips.
            powerActivity.tv5050.setClickable(false);
            powerActivity.tv5050.setEnabled(false);
            powerActivity.tvFlip.setClickable(false);
            powerActivity.tvFlip.setEnabled(false);
            for(int i=0; i<powerActivity.choiceButtons.length; i++)
            {
                powerActivity.choiceLayouts[i].setClickable(false);
                powerActivity.choiceButtons[i].setAlpha(0.4f);
            }
            powerActivity.replayPending = true;
            //reduce flip coin balance
            powerActivity.appPrefs.setTotalCoins(
                    powerActivity.appPrefs.getTotalCoins() - powerActivity.flipCoinCount );
            //save flip cost coin history
            powerActivity.settings.addCoinHistory(Coin.TYPE_FLIP,
                powerActivity.bookId, powerActivity.chapterNumber, -powerActivity.flipCoinCount, "");
            // getQuantityString picks the plural form that matches flipCoinCount and formats that
            // same count into it; the minus sign added after marks the amount as spent.
            int coinElementId = R.plurals.qty_Coins;
            String coinsTitle = powerActivity.getResources().
                    getQuantityString(coinElementId, powerActivity.flipCoinCount,
                            powerActivity.flipCoinCount);
            coinsTitle = "-" + coinsTitle;
            powerActivity.tvReducedFlipCoins.setText(coinsTitle);

            // The label must be made visible first, then floats up 50 px while fading to
            // transparent over 800 ms.
            powerActivity.tvReducedFlipCoins.setVisibility(View.VISIBLE);
            powerActivity.tvReducedFlipCoins.animate()
                .translationY(-50)
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new FlipCoinsTextAnimatorListener(this))
                .start();
            //object animator for rotation around the Y axis
            ObjectAnimator anim1 = ObjectAnimator.ofObject(powerActivity.layoutQuestion,
                "rotationY", new IntEvaluator(), 0, 360);
            anim1.setDuration(400);
            anim1.start();
            ObjectAnimator anim2 = ObjectAnimator.ofObject(powerActivity.layoutQuestion,
                "scaleX", new FloatEvaluator(), 1, 0);
            anim2.setDuration(400);
            anim2.start();
            ObjectAnimator anim3 = ObjectAnimator.ofObject(powerActivity.layoutQuestion,
                "scaleY", new FloatEvaluator(), 1, 0);
            anim3.setDuration(400);
            anim3.start();
            // All three 400 ms animators run together: one full turn around the Y axis while both
            // scales fall from 1 to 0, so the card spins as it shrinks away.
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.play(anim1).with(anim2).with(anim3);
            animationSet.start();
            animationSet.addListener(new FlipCardAnimatorListener(this));

            //set animation for flip icon
            Animation animRotate = AnimationUtils.loadAnimation(powerActivity.getApplicationContext(),
                R.anim.anim_clockwise_rotation);
            // The listener is attached after the rotation has already started.
            powerActivity.tvFlip.startAnimation(animRotate);
            animRotate.setAnimationListener(new FlipIconAnimationListener(this));
        }
        else AppUtils.showNotEnoughCoinsToast(powerActivity);
    }
}
