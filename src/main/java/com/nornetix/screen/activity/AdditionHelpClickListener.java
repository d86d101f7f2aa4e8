/*
 * Handles a tap on the flip help control of the addition quiz. If the tapped view is activated, it
 * charges the flip cost, locks the answer controls and runs the coin and flip animations;
 * otherwise it shows a not-enough-coins toast. Every value it reads or writes lives on the shared
 * AdditionActivity. Follow-up work goes to ReducedCoinsAnimatorListener,
 * AdditionFlipAnimatorListener and ViewFadeAnimationListener, each built with this listener so
 * they reach the same activity.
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

class AdditionHelpClickListener implements View.OnClickListener {

    final AdditionActivity additionActivity;


    AdditionHelpClickListener(AdditionActivity additionActivity) {
        this.additionActivity = additionActivity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view's activated state alone decides whether the flip goes ahead; nothing
        // else is checked before coins are deducted.
        if (v.isActivated()) {
            // The refresh sound plays only when sound is on and hintShown is set. It uses the
            // activity's volume ratio on both channels, priority 1, no loop and normal rate.
            if (additionActivity.soundEnabled && additionActivity.hintShown)
                additionActivity.refreshSoundPool.play(additionActivity.refreshSoundId, additionActivity.volumeRatio, additionActivity.volumeRatio, 1, 0, 1f);
            additionActivity.adsHelper.logEvent("Help_Flip", Book.getEngNameById(additionActivity.bookId), "Chapter " + additionActivity.chapterId);

            // Both help controls, and below them every choice button, are made unclickable, so no
            // second flip or answer can start from them while the animations run.
            additionActivity.fiftyFiftyView.setClickable(false);
            additionActivity.fiftyFiftyView.setEnabled(false);
            additionActivity.flipView.setClickable(false);
            additionActivity.flipView.setEnabled(false);

            for (int j = 0; j < additionActivity.choiceButtons.length; j++) {
                additionActivity.choiceButtons[j].setClickable(false);
                additionActivity.choiceButtons[j].setTextColor(additionActivity.getResources().getColor(R.color.color_text_wrong_selection));
            }

            additionActivity.pendingRetry = true;

            // For example, 20 total coins and a flip cost of 3 leave 17, and the transaction below
            // records -3 with an empty note.
            additionActivity.gameProgress.setTotalCoins(additionActivity.gameProgress.getTotalCoins() - additionActivity.flipCoinCount);
            //Coin transaction
            additionActivity.database.addCoinTransaction(Coin.TYPE_FLIP, additionActivity.bookId, additionActivity.chapterId, -additionActivity.flipCoinCount, "");

            // Builds a minus sign followed by the plural coin string for flipCoinCount, so the
            // label shows the amount just deducted.
            String reducedCoinCount = ("-" + additionActivity.getResources().getQuantityString(R.plurals.qty_Coins, additionActivity.flipCoinCount, additionActivity.flipCoinCount));
            additionActivity.reducedFlipCoinsView.setText(reducedCoinCount);
            additionActivity.reducedFlipCoinsView.setVisibility(View.VISIBLE);

            // The label drifts up 50 pixels while fading to fully transparent over 800 ms.
            additionActivity.reducedFlipCoinsView.animate().translationY(-50).alpha(0).setDuration(800).setListener(new ReducedCoinsAnimatorListener(this)).start();


            // questionView spins once around its vertical axis while shrinking to zero on both
            // axes, all within 400 ms. The three animators are also grouped in a set, so one
            // listener sees their common end.
            ObjectAnimator rotateLeft = ObjectAnimator.ofObject(additionActivity.questionView, "rotationY", new IntEvaluator(), 0, 360);
            rotateLeft.setDuration(400);
            rotateLeft.start();

            ObjectAnimator scaleDownX = ObjectAnimator.ofObject(additionActivity.questionView, "scaleX", new FloatEvaluator(), 1, 0);
            scaleDownX.setDuration(400);
            scaleDownX.start();

            ObjectAnimator scaleDownY = ObjectAnimator.ofObject(additionActivity.questionView, "scaleY", new FloatEvaluator(), 1, 0);
            scaleDownY.setDuration(400);
            scaleDownY.start();

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(rotateLeft).with(scaleDownX).with(scaleDownY);
            scaleDown.start();

            // AdditionFlipAnimatorListener receives the end of this combined spin and shrink.
            scaleDown.addListener(new AdditionFlipAnimatorListener(this));

            // Rotate animate
            Animation rotateAnim = AnimationUtils.loadAnimation(additionActivity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            // The flip icon plays the clockwise rotation resource, and its listener is attached
            // just after the animation starts.
            additionActivity.flipView.startAnimation(rotateAnim);
            rotateAnim.setAnimationListener(new ViewFadeAnimationListener(this));

        } else {
            AppUtils.showNotEnoughCoinsToast(additionActivity);
        }
    }
}
