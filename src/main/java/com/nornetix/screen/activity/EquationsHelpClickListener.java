/*
 * Click handler for the flip help in the equations quiz. When the view is activated, it plays a
 * sound if allowed and logs Help_Flip. It then disables both help controls and all choice buttons,
 * deducts flipCoinCount coins and records the transaction, shows a floating minus-coins label, and
 * spins and shrinks the question view. Listeners attached to these animations take the next steps.
 * When the view is not activated, it only shows a not-enough-coins toast.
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

class EquationsHelpClickListener implements View.OnClickListener {
    final EquationsActivity equationsActivity;

    EquationsHelpClickListener(EquationsActivity activity) {
        this.equationsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activated state alone decides between spending coins and showing the toast.
        if (view.isActivated()) {
            // The sound plays only when sound is enabled and flipPending is set.
            if (equationsActivity.soundEnabled && equationsActivity.flipPending)
                equationsActivity.refreshSound.play(equationsActivity.refreshSoundId, equationsActivity.volumeRatio, equationsActivity.volumeRatio, 1, 0, 1f);
            equationsActivity.appHelper.trackEvent("Help_Flip", Book.getEngNameById(equationsActivity.bookId), "Chapter " + equationsActivity.chapterId);
            equationsActivity.fiftyFiftyText.setClickable(false);
            equationsActivity.fiftyFiftyText.setEnabled(false);
            equationsActivity.flipText.setClickable(false);
            equationsActivity.flipText.setEnabled(false);
            // Every choice is made unclickable and given the wrong-selection text color while the
            // question is being replaced.
            for (int i = 0; i < equationsActivity.choiceButtons.length; i++) {
                equationsActivity.choiceButtons[i].setClickable(false);
                equationsActivity.choiceButtons[i].setTextColor(equationsActivity.getResources().getColor(R.color.color_text_wrong_selection));
            }
            equationsActivity.pendingDelayed = true;
            // Balance drops by flipCoinCount, so 30 coins with a cost of 10 leave 20, and the
            // transaction is recorded as -10.
            equationsActivity.prefs.setTotalCoins(equationsActivity.prefs.getTotalCoins() - (equationsActivity.flipCoinCount));
            equationsActivity.settings.recordCoinTransaction(Coin.TYPE_FLIP, equationsActivity.bookId, equationsActivity.chapterId, -equationsActivity.flipCoinCount, "");
            equationsActivity.reducedFlipText.setText("-" + equationsActivity.getResources().getQuantityString(R.plurals.qty_Coins, equationsActivity.flipCoinCount, equationsActivity.flipCoinCount));
            equationsActivity.reducedFlipText.setVisibility(View.VISIBLE);
            // The label rises 50 px while fading out over 800 ms; ReducedFlipTextFadeOutListener
            // receives the end of this animation.
            equationsActivity.reducedFlipText.animate().translationY(-50).alpha(0f).setDuration(800).setListener(new ReducedFlipTextFadeOutListener(this)).start();
            // Rotation and both scale animators run together for 400 ms, so the question turns a
            // full circle while shrinking to nothing.
            ObjectAnimator animator = ObjectAnimator.ofObject(equationsActivity.questionView, "rotationY", new IntEvaluator(), 0, 360);
            animator.setDuration(400);
            animator.start();

            ObjectAnimator scaleDown1 = ObjectAnimator.ofObject(equationsActivity.questionView, "scaleX", new FloatEvaluator(), 1, 0);
            scaleDown1.setDuration(400);
            scaleDown1.start();

            ObjectAnimator scaleDown2 = ObjectAnimator.ofObject(equationsActivity.questionView, "scaleY", new FloatEvaluator(), 1, 0);
            scaleDown2.setDuration(400);
            scaleDown2.start();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(scaleDown1).with(scaleDown2);
            animatorSet.start();
            // FlipAnimatorListener is added after start() but still receives the end of the
            // running set.
            animatorSet.addListener(new FlipAnimatorListener(this));
            // The flip icon also rotates clockwise, and TextFadeOutAnimationListener receives this
            // animation's callbacks.
            Animation flipAnimation = AnimationUtils.loadAnimation(equationsActivity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            equationsActivity.flipText.startAnimation(flipAnimation);
            flipAnimation.setAnimationListener(new TextFadeOutAnimationListener(this));
        } else {
            AppUtils.showNotEnoughCoinsToast(equationsActivity);
        }
    }
}
