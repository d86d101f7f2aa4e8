/*
 * Handles the flip help in BasicRandomActivity. When the clicked view is activated, it spends the
 * flip coins and locks the fifty-fifty, flip and choice buttons. It then floats a minus-coins
 * label away and flips and shrinks the question view. Follow-up work is handed to
 * ReducedCoinsAnimatorListener, FlipRevealAnimatorListener and ViewFadeOutAnimationListener. A
 * view that is not activated only gets the not-enough-coins toast.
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

class ActivityHolder implements View.OnClickListener {
    final BasicRandomActivity activity;

    ActivityHolder(BasicRandomActivity basicRandomActivity) {
        this.activity = basicRandomActivity;
    }

    @Override
    public void onClick(View v) {
        // The activated state is the only gate in this method; no coin balance is checked here, so
        // whatever sets the view's activation decides whether a flip can be paid for.
        if (v.isActivated()) {
            // The refresh sound plays only when sound effects are on and fiftyFiftyUsed is set,
            // using volumeRatio on both channels, priority 1, no loop and normal rate.
            if (activity.soundEffectsEnabled && activity.fiftyFiftyUsed) {
                // Play the sound.
                activity.refreshSound.play(activity.refreshSoundId, activity.volumeRatio, activity.volumeRatio, 1, 0, 1f);
            }
            this.activity.adLoader.sendEvent("Help_Flip", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
            // disable all buttons
            activity.fiftyFiftyButton.setClickable(false);
            activity.fiftyFiftyButton.setEnabled(false);
            activity.flipButton.setClickable(false);
            activity.flipButton.setEnabled(false);
            // Disable all choices and show them in the wrong-selection color
            for (int i = 0; i < activity.choiceButtons.length; i++) {
                activity.choiceButtons[i].setClickable(false);
                activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
            }
            activity.pendingRefresh = true;
            // Reduce coins for the flip
            activity.gameState.setTotalCoins(activity.gameState.getTotalCoins() - activity.flipCoinCount);
            activity.prefs.insertCoinTransaction(Coin.TYPE_FLIP, activity.bookId, activity.chapterId, -activity.flipCoinCount, "");
            // Show Reduced Flip coins text;
            String reducedCoinsString = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.flipCoinCount, activity.flipCoinCount);
            // The count is passed twice to the plural lookup: once to pick the plural form and
            // once as the format argument, with a leading minus sign added in front.
            activity.reducedFlipCoinsText.setText(reducedCoinsString);
            activity.reducedFlipCoinsText.setVisibility(View.VISIBLE);
            // The label rises 50 pixels while fading to fully transparent over 800 ms, and
            // ReducedCoinsAnimatorListener receives this animation's callbacks.
            activity.reducedFlipCoinsText.animate().translationY(-50)
                    .alpha(0.0f)
                    .setDuration(800)
                    .setListener(new ReducedCoinsAnimatorListener(this))
                    .start();
            // The question view spins one full turn around its Y axis (0 to 360) while scaling
            // from 1 to 0 on both axes, each over 400 ms.
            ObjectAnimator flipAnimator = ObjectAnimator.ofObject(activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
            flipAnimator.setDuration(400);
            flipAnimator.start();

            // SCale X
            ObjectAnimator shrinkVertAnimation = ObjectAnimator.ofObject(activity.questionView, "scaleX", new FloatEvaluator(), 1, 0);
            shrinkVertAnimation.setDuration(400);
            shrinkVertAnimation.start();

            // Scale Y
            ObjectAnimator shrinkHorizontalAnimation = ObjectAnimator.ofObject(activity.questionView, "scaleY", new FloatEvaluator(), 1, 0);
            shrinkHorizontalAnimation.setDuration(400);
            shrinkHorizontalAnimation.start();

            // TOGETHER THEM ALL
            AnimatorSet finalAnimation = new AnimatorSet();
            finalAnimation.play(flipAnimator).with(shrinkVertAnimation).with(shrinkHorizontalAnimation);
            finalAnimation.start();

            // FlipRevealAnimatorListener is attached to the set, so it follows the 400 ms
            // flip-and-shrink rather than the 800 ms label fade.
            finalAnimation.addListener(new FlipRevealAnimatorListener(this));

            // Rotate the flip button
            Animation animationFadeOut = AnimationUtils.loadAnimation(
                    activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            activity.flipButton.startAnimation(animationFadeOut);
            // The flip button plays the clockwise rotation animation, and
            // ViewFadeOutAnimationListener receives its callbacks.
            animationFadeOut.setAnimationListener(new ViewFadeOutAnimationListener(this));
        } else {
            // When the view is not activated, no coins are spent and no button is locked.
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
