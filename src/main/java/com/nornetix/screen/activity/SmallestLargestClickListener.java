/*
 * Click handler for the flip help in SmallestLargestActivity. An inactive view only shows a
 * not-enough-coins toast. Otherwise it plays a sound, logs the help event, locks both help views
 * and all choice buttons, and charges flipCoins. It then starts three effects: a floating coin
 * label, a 400 ms spin-and-shrink of the question and a rotation of the flip icon, each of which
 * hands its end to another listener.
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

class SmallestLargestClickListener implements View.OnClickListener {
    final SmallestLargestActivity activity;

    SmallestLargestClickListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An inactive view returns before any sound, charge or animation, so the toast is the only
        // effect.
        if (!v.isActivated()) {
            AppUtils.showNotEnoughCoinsToast(activity);
            return;
        }
        // The sound plays only when music is enabled and the timer has started: volumeRatio on
        // both channels, priority 1, no loop, normal rate.
        if (activity.musicEnabled && activity.timerStarted) {
            activity.refreshSound.play(activity.refreshSoundId, activity.volumeRatio, activity.volumeRatio, 1, 0, 1.0f);
        }
        activity.adHelper.logHelpEvent("Help_Flip", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        // Both help views are disabled so that no second flip and no fifty-fifty can start during
        // the animation.
        activity.fiftyFiftyView.setClickable(false);
        activity.fiftyFiftyView.setEnabled(false);
        activity.flipView.setClickable(false);
        activity.flipView.setEnabled(false);
        // Every choice is made unclickable and recoloured, so no answer is accepted while the
        // question flips.
        for (int i = 0; i < activity.choiceButtons.length; i++) {
            activity.choiceButtons[i].setClickable(false);
            activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
        }
        activity.deferQuestion = true;
        // For example, a total of 30 with flipCoins at 10 leaves 20, and the same -10 is written
        // to the coin history as a flip entry.
        activity.gameProgress.setTotalCoins(activity.gameProgress.getTotalCoins() - activity.flipCoins);
        activity.appPreferences.addCoinHistory(Coin.TYPE_FLIP, activity.bookId, activity.chapterId, -activity.flipCoins, "");
        // The label is a minus sign followed by the plural coin string for flipCoins, so 10 shows
        // as "-" plus the qty_Coins text for 10.
        String reducedCoins = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.flipCoins, activity.flipCoins);
        activity.reducedFlipCoinsView.setText(reducedCoins);
        activity.reducedFlipCoinsView.setVisibility(View.VISIBLE);
        // The label rises 50 pixels while fading out over 800 ms;
        // SmallestLargestCoinsAnimatorListener handles its end.
        activity.reducedFlipCoinsView.animate().translationY(-50).alpha(0).setDuration(800).setListener(new SmallestLargestCoinsAnimatorListener(this)).start();

        //rotate Y
        ObjectAnimator rotateYAnim = ObjectAnimator.ofObject(activity.questionView, "rotationY",
                new IntEvaluator(), 0, 360);
        rotateYAnim.setDuration(400);
        rotateYAnim.start();
        ObjectAnimator scaleX = ObjectAnimator.ofObject(activity.questionView, "scaleX",
                new FloatEvaluator(), 1, 0);
        scaleX.setDuration(400);
        scaleX.start();
        ObjectAnimator scaleY = ObjectAnimator.ofObject(activity.questionView, "scaleY",
                new FloatEvaluator(), 1, 0);
        scaleY.setDuration(400);
        scaleY.start();
        // All three animations last 400 ms, turning the question a full turn while shrinking it to
        // nothing. SmallestLargestFlipAnimatorListener handles the end.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotateYAnim).with(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new SmallestLargestFlipAnimatorListener(this));

        // The flip icon rotates at the same time. Its end starts the fade in
        // SmallestLargestFadeOutAnimationListener.
        Animation roteteAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_clockwise_rotation);
        activity.flipView.startAnimation(roteteAnimation);
        roteteAnimation.setAnimationListener(new SmallestLargestFadeOutAnimationListener(this));
    }
}
