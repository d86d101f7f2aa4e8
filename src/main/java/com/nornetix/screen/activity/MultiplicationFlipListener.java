/*
 * Handles a tap on the flip lifeline in the multiplication quiz. When the view is activated, it
 * locks both lifelines and every choice, sets retryPending, and deducts and records
 * flipCoinsRequired. It then floats a "-N coins" label and spins the question view while shrinking
 * it to nothing. The animator set's listener and the flip icon's rotation listener carry on from
 * there, and a view that is not activated only gets a not-enough-coins toast.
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

class MultiplicationFlipListener implements View.OnClickListener {
    final MultiplicationActivity activity;

    MultiplicationFlipListener(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isActivated()) {
            // The flip sound plays only when sound is on and hasShownShowcase is set; the rest of
            // the flip runs either way.
            if (activity.soundEnabled && activity.hasShownShowcase) {
                activity.flipSound.play(activity.flipSoundId, activity.volumeRatio, activity.volumeRatio, 1, 0, 1f);
            }
            activity.adHelper.logEvent("Help_Flip", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

            // Both lifelines and every choice are locked first, so no further tap can land while
            // the animations run.
            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);

            activity.flipView.setClickable(false);
            activity.flipView.setEnabled(false);

            for (int i = 0; i < activity.choiceButtons.length; i++) {
                activity.choiceButtons[i].setClickable(false);
                activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
            }

            // retryPending is set before any animation starts, so it is already true when their
            // listeners run.
            activity.retryPending = true;

            // Each flip costs the fixed flipCoinsRequired; for example 500 coins with a cost of
            // 100 leaves 400, and the history row stores -100.
            activity.gameState.setTotalCoins(activity.gameState.getTotalCoins() - activity.flipCoinsRequired);
            activity.settings.insertCoinHistory(Coin.TYPE_FLIP, activity.bookId, activity.chapterId, -activity.flipCoinsRequired, "");

            String flipCommentText = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.flipCoinsRequired, activity.flipCoinsRequired);
            activity.reducedFlipCoinsView.setText(flipCommentText);
            activity.reducedFlipCoinsView.setVisibility(View.VISIBLE);
            // translationY targets an absolute offset of -50, so the label rises to 50 pixels
            // above its zero offset while fading out over 800 ms.
            activity.reducedFlipCoinsView.animate().translationY(-50f).alpha(0f).setDuration(800L).setListener(new MultiplicationFlipCoinsAnimatorListener(this)).start();

            // Rotation, X scale and Y scale each last 400 ms and run together, so the question
            // turns a full 360 degrees while shrinking to zero size.
            ObjectAnimator rotateOut = ObjectAnimator.ofObject(activity.questionView, "rotationY", new IntEvaluator(), 0, 360);
            rotateOut.setDuration(400);
            rotateOut.start();

            ObjectAnimator scaleOutX = ObjectAnimator.ofObject(activity.questionView, "scaleX", new FloatEvaluator(), 1, 0);
            scaleOutX.setDuration(400);
            scaleOutX.start();

            ObjectAnimator scaleOutY = ObjectAnimator.ofObject(activity.questionView, "scaleY", new FloatEvaluator(), 1, 0);
            scaleOutY.setDuration(400);
            scaleOutY.start();

            final AnimatorSet textAnimationSet = new AnimatorSet();
            textAnimationSet.play(rotateOut).with(scaleOutX).with(scaleOutY);
            textAnimationSet.start();

            textAnimationSet.addListener(new MultiplicationFlipAnimationListener(MultiplicationFlipListener.this));
            // The flip icon runs a clockwise rotation of its own, separate from the question's
            // animator set and with its own listener.
            final Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            activity.flipView.startAnimation(animation);

            animation.setAnimationListener(new MultiplicationFadeOutAnimationListener(MultiplicationFlipListener.this));
        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
