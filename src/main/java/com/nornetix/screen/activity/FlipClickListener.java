/*
 * Handles a tap on the subtraction screen's flip help button. When the button is activated, it
 * charges flipCoinCount coins and records the charge. It then locks every help and choice button,
 * shows a rising coin-change label, and spins the question card while shrinking it. Later steps
 * are handed to animation listeners. When the button is not activated, it only shows a
 * not-enough-coins toast.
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

class FlipClickListener implements View.OnClickListener {
    final SubtractionActivity activity;

    FlipClickListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The view's activated state alone selects between the paid flip and the refusal toast.
        if (v.isActivated()) {
            //Play sound effect
            if (this.activity.musicEnabled && this.activity.soundLoaded) {
                // The sound plays only when music is enabled and the sample has loaded: volume on
                // both channels, priority 1, no loop, normal rate.
                this.activity.soundPool.play(this.activity.flipSoundId,
                        this.activity.volume, this.activity.volume, 1, 0, 1f);
            }

            //Log analytics
            this.activity.analytics.logEvent("Help_Flip",
                    Book.getEngNameById(this.activity.bookId),
                    "Chapter " + this.activity.chapterId);

            //Disable help buttons and choices
            this.activity.fiftyFiftyButton.setClickable(false);
            // Both help buttons are made unclickable and disabled, so no second help can start
            // during the flip.
            this.activity.fiftyFiftyButton.setEnabled(false);
            this.activity.flipButton.setClickable(false);
            this.activity.flipButton.setEnabled(false);
            // Every answer choice is locked and shown in the wrong-selection color while the card
            // flips.
            for (int i = 0; i < this.activity.choiceButtons.length; i++) {
                this.activity.choiceButtons[i].setClickable(false);
                this.activity.choiceButtons[i].setTextColor(this.activity.getResources().getColor(R.color.color_text_wrong_selection));
            }
            // Marks the flip as spent, then subtracts the cost from the stored total and logs the
            // same amount as a negative history entry. For example, a cost of 10 turns a total of
            // 50 into 40 and logs -10.
            this.activity.flipUsed = true;
            //Reduce flipCoinsCount from userCoins
            this.activity.prefs.setTotalCoins(this.activity.prefs.getTotalCoins() - this.activity.flipCoinCount);
            //Add the new Coins to historyDb
            this.activity.dataStore.addCoinHistory(Coin.TYPE_FLIP, this.activity.bookId, this.activity.chapterId, -this.activity.flipCoinCount, "");

            //Display the coinsChange using flyUp animation
            String changeCoins = "-" + this.activity.getResources()
                    .getQuantityString(R.plurals.qty_Coins, this.activity.flipCoinCount, this.activity.flipCoinCount);
            //set changeText
            this.activity.coinsChangeText.setText(changeCoins);
            //Make changeText visible
            this.activity.coinsChangeText.setVisibility(View.VISIBLE);
            //Start flyUp animation
            this.activity.coinsChangeText.animate()
                    .translationY(-50)
                    .alpha(0.0f)
                    .setDuration(800)
                    .setListener(new CoinTextFadeOutListener(this))
                    .start();

            //Card flip
            final ObjectAnimator objectAnimator_A = ObjectAnimator.ofObject(this.activity.questionView,
                    "rotationY", new IntEvaluator(), 0, 360);
            // The flip-out is three 400 ms animators on the question view: rotationY from 0 to
            // 360, and scaleX and scaleY from 1 to 0. The card spins once while shrinking to
            // nothing.
            objectAnimator_A.setDuration(400);
            objectAnimator_A.start();
            final ObjectAnimator objectAnimator_B = ObjectAnimator.ofObject(this.activity.questionView,
                    "scaleX", new FloatEvaluator(), 1, 0);
            objectAnimator_B.setDuration(400);
            objectAnimator_B.start();
            final ObjectAnimator objectAnimator_C = ObjectAnimator.ofObject(this.activity.questionView,
                    "scaleY", new FloatEvaluator(), 1, 0);
            objectAnimator_C.setDuration(400);
            objectAnimator_C.start();

            // The three animators are also grouped to run together, and
            // SubtractionAnimatorListener receives this set's events.
            final AnimatorSet entryAnimatorSet = new AnimatorSet();
            entryAnimatorSet.play(objectAnimator_A).with(objectAnimator_B).with(objectAnimator_C);
            entryAnimatorSet.start();
            entryAnimatorSet.addListener(new SubtractionAnimatorListener(this));

            //Rotate the flip button
            Animation rotate = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            // The flip button spins with the clockwise rotation resource; when that ends,
            // FlipCardFadeStartListener fades it out.
            this.activity.flipButton.startAnimation(rotate);
            //Fade the flip button out after the animation completes
            rotate.setAnimationListener(new FlipCardFadeStartListener(this));
        } else {
            // On this branch no coins change and no animation runs.
            AppUtils.showNotEnoughCoinsToast(this.activity);
        }
    }
}
