/*
 * Click handler for the flip help in StatisticsActivity. An activated view lets the flip run: it
 * plays the flip sound when sound is enabled and loaded, logs the event, locks both help buttons
 * and all answer buttons, charges flipCost coins, floats a minus-coins label upward, and spins and
 * shrinks the question layout while rotating the flip view. A view that is not activated only
 * shows a not-enough-coins toast.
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

class StatisticsFlipClickListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatisticsFlipClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The view's activated state decides whether the flip may run; the coin balance itself is
        // not checked here.
        if(view.isActivated()) {
            if(this.activity.soundEnabled && this.activity.soundLoaded) {
                this.activity.soundPool.play(this.activity.flipSoundId, this.activity.volume, this.activity.volume, 1, 0, 1.0F);
            }

            this.activity.analyticsLogger.logBookEvent("Help_Flip", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            this.activity.fiftyFiftyView.setClickable(false);

            this.activity.fiftyFiftyView.setEnabled(false);
            this.activity.flipView.setClickable(false);
            this.activity.flipView.setEnabled(false);

            int index;
            // Answer buttons are made unclickable and recolored so no answer can be picked while
            // the question flips.
            for (index = 0; index < this.activity.answerButtons.length; ++index) {
                this.activity.answerButtons[index].setClickable(false);
                this.activity.answerButtons[index].setTextColor(this.activity.getResources().getColor(R.color.color_text_wrong_selection));
            }
            this.activity.helpUsed = true;

            // The balance is lowered in preferences and the same negative amount is stored as a
            // flip transaction in the database.
            this.activity.prefs.setTotalCoins(this.activity.prefs.getTotalCoins() - activity.flipCost);
            this.activity.databaseHelper.addCoinTransaction(Coin.TYPE_FLIP, this.activity.bookId, this.activity.chapterId, -this.activity.flipCost, "");
            // With flipCost 10, the label is a minus sign followed by the plural coins string for
            // 10.
            String spliceCoins = "-" + this.activity.getResources().getQuantityString(R.plurals.qty_Coins, this.activity.flipCost, this.activity.flipCost);
            this.activity.coinsText.setText(spliceCoins);
            this.activity.coinsText.setVisibility(View.VISIBLE);
            // The label moves up 50 pixels while fading out over 800 ms, with a listener attached
            // for its end.
            this.activity.coinsText.animate().translationY(-50).alpha(0.0F).setDuration(800L).setListener(new StatisticsCoinsAnimatorListener(this)).start();

            ObjectAnimator spin = ObjectAnimator.ofObject(activity.questionLayout, "rotationY", new IntEvaluator(), 0, 360);
            spin.setDuration(400L);
            spin.start();
            ObjectAnimator shrink_x = ObjectAnimator.ofObject(activity.questionLayout, "scaleX", new FloatEvaluator(), Integer.valueOf(1), Integer.valueOf(0));
            shrink_x.setDuration(400L);
            shrink_x.start();
            ObjectAnimator shrink_y = ObjectAnimator.ofObject(activity.questionLayout, "scaleY", new FloatEvaluator(), Integer.valueOf(1), Integer.valueOf(0));
            shrink_y.setDuration(400L);
            shrink_y.start();

            // The set runs the spin and both shrinks together over 400 ms; its listener is added
            // only after it starts.
            AnimatorSet set = new AnimatorSet();
            set.play(spin).with(shrink_x).with(shrink_y);
            set.start();

            set.addListener(new StatisticsFlipListener(this));


            // The flip view turns with the clockwise rotation animation, and a listener is
            // attached after it starts.
            Animation rotation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
            this.activity.flipView.startAnimation(rotation);
            rotation.setAnimationListener(new ScoreFadeOutAnimationListener(this));
        } else {
            AppUtils.showNotEnoughCoinsToast(this.activity);
        }

    }
}
