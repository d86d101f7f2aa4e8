/*
 * Handles a tap on the flip help button in the average/median range screen, which spends coins to
 * replace the current question. An activated button is the only path that spends anything;
 * otherwise the player just gets a not-enough-coins toast. A spend locks the help buttons and
 * answer choices, deducts and logs the coins, and starts three animations. Each animation hands
 * its completion to its own listener: CoinFloatListener for the floating coin label,
 * AvgMedianFlipListener for the question flip, and FlipFadeOutAnimationListener for the flip
 * button. Those listeners reach the shared activity fields through this object's activity
 * reference.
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

/**
 * Holds the activity so the chained animation listeners can reach its views and state through this
 * object.
 */
class AvgMedianFlipClickListener implements View.OnClickListener {
    final AvgMedianRangeActivity activity;

    AvgMedianFlipClickListener(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activated state decides between spending coins and refusing with a toast.
        if (v.isActivated()) {
            // The refresh sound plays only when sound effects are on and the tutorial has been
            // shown, at the activity's volume ratio on both channels with no loop.
            if (activity.soundEffectsEnabled && activity.tutorialShown)
                activity.refreshSoundPool.play(activity.refreshSoundId, activity.volumeRatio, activity.volumeRatio, 1, 0, 1f);
            activity.adHelper.logEvent("Help_Flip", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            // Both help buttons and every answer choice are disabled before anything is charged,
            // so a second tap cannot spend coins twice or answer mid-flip; choices are also
            // recoloured with the wrong-selection colour.
            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);
            activity.flipView.setClickable(false);
            activity.flipView.setEnabled(false);
            for (int i = 0; i < activity.choiceButtons.length; i++) {
                activity.choiceButtons[i].setClickable(false);
                activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
            }
            // Sets the activity's pending flag before the animations begin; the listeners started
            // below run later.
            activity.pendingFlag = true;
            // Deducts the flip price and records it as a negative history entry, e.g. 120 total
            // with a flip price of 30 leaves 90 and logs -30.
            activity.settings.setTotalCoins(activity.settings.getTotalCoins() - activity.flipCoins);
            activity.prefs.insertCoinHistory(Coin.TYPE_FLIP, activity.bookId, activity.chapterId, -activity.flipCoins, "");
            // Prefixes a minus sign to the plural coin string chosen by flipCoins.
            String coinsNegative = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.flipCoins, activity.flipCoins);
            activity.reducedFlipCoinsView.setText(coinsNegative);
            activity.reducedFlipCoinsView.setVisibility(View.VISIBLE);
            // The deduction label rises 50 pixels while fading to transparent over 800 ms, then
            // CoinFloatListener takes over.
            activity.reducedFlipCoinsView.animate()
                    .translationY(-50)
                    .alpha(0f)
                    .setDuration(800)
                    .setListener(new CoinFloatListener(this))
                    .start();
            // The question card spins a full turn around its vertical axis while shrinking to zero
            // scale on both axes, all over 400 ms, so it vanishes before the replacement is
            // handled by AvgMedianFlipListener.
            ObjectAnimator rotationAnim = ObjectAnimator.ofObject(activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
            rotationAnim.setDuration(400);
            rotationAnim.start();
            ObjectAnimator scaleAnim1 = ObjectAnimator.ofObject(activity.questionView, "scaleX", new FloatEvaluator(), 1, 0);
            scaleAnim1.setDuration(400);
            scaleAnim1.start();
            ObjectAnimator scaleAnim2 = ObjectAnimator.ofObject(activity.questionView, "scaleY", new FloatEvaluator(), 1, 0);
            scaleAnim2.setDuration(400);
            scaleAnim2.start();
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(rotationAnim).with(scaleAnim1).with(scaleAnim2);
            animSet.start();
            animSet.addListener(new AvgMedianFlipListener(this));
            // The flip button plays the clockwise rotation resource; when it ends,
            // FlipFadeOutAnimationListener fades the button out.
            Animation flipDismissAnm = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            activity.flipView.startAnimation(flipDismissAnm);
            flipDismissAnm.setAnimationListener(new FlipFadeOutAnimationListener(this));
        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
