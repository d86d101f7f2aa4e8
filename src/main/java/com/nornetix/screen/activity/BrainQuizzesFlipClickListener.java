/*
 * Handles a tap on the flip help in BrainQuizzesActivity. When the tapped view is activated, it
 * charges flipCoinCost coins, locks the help buttons and answer choices, and spins and shrinks the
 * question text away; otherwise it only shows a not-enough-coins toast. The shrink's end goes to
 * FlipAnimationListener and the button spin's end goes to ButtonFadeOutAnimationListener, which
 * carry the sequence on.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.prefs.AppUtils;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;

class BrainQuizzesFlipClickListener implements View.OnClickListener {

    final BrainQuizzesActivity activity;

    BrainQuizzesFlipClickListener(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activated state of the tapped view decides whether the flip is bought.
        if (v.isActivated()) {
            // The click sound plays only when sound is on and the pool reports loaded, at
            // volumeRatio on both channels.
            if (activity.soundEnabled && activity.isLoaded) {
                activity.refreshSoundPool.play(activity.refreshSoundId, activity.volumeRatio, activity.volumeRatio, 1, 0, 1f);
            }
            activity.analytics.trackEvent("Help_Flip", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            activity.fiftyFiftyButton.setClickable(false);
            activity.fiftyFiftyButton.setEnabled(false);

            activity.flipButton.setClickable(false);
            activity.flipButton.setEnabled(false);

            // Every choice becomes unclickable and takes the wrong-selection colour, so no answer
            // can be picked while the question flips.
            for (int i = 0; i < activity.choiceButtons.length; i++) {
                activity.choiceButtons[i].setClickable(false);
                activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
            }

            activity.randomMode = true;

            // The stored balance and the ledger change together: with 120 coins and a cost of 30,
            // prefs drops to 90 and a TYPE_FLIP entry of -30 is stored.
            activity.prefs.setTotalCoins(activity.prefs.getTotalCoins() - activity.flipCoinCost);
            activity.dataStore.insertCoinTransaction(Coin.TYPE_FLIP, activity.bookId, activity.chapterId, -activity.flipCoinCost, "");
            String label = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.flipCoinCost, activity.flipCoinCost);
            activity.reducedFlipCoinsText.setText(label);
            activity.reducedFlipCoinsText.setVisibility(View.VISIBLE);
            // The minus label rises 50 pixels while fading out over 800 ms.
            activity.reducedFlipCoinsText.animate().translationY(-50).alpha(0).setDuration(800).setListener(new ReducedCoinsFadeEndListener(this)).start();

            // Over 400 ms the question text makes one full turn about its Y axis while shrinking
            // from full size to nothing.
            ObjectAnimator xRot = ObjectAnimator.ofObject(activity.questionText, "rotationY", new IntEvaluator(), 0, 360);
            xRot.setDuration(400);
            xRot.start();
            ObjectAnimator xScale = ObjectAnimator.ofObject(activity.questionText, "scaleX", new FloatEvaluator(), 1, 0);
            xScale.setDuration(400);
            xScale.start();
            ObjectAnimator yScale = ObjectAnimator.ofObject(activity.questionText, "scaleY", new FloatEvaluator(), 1, 0);
            yScale.setDuration(400);
            yScale.start();
            AnimatorSet set = new AnimatorSet();
            set.play(xRot).with(xScale).with(yScale);
            set.start();

            set.addListener(new FlipAnimationListener(this));

            Animation rotate = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            activity.flipButton.startAnimation(rotate);
            rotate.setAnimationListener(new ButtonFadeOutAnimationListener(this));
        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
