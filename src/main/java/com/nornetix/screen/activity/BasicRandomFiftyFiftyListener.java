/*
 * Handles a tap on the 50:50 help in the basic random quiz. An activated button plays a sound if
 * effects are on and logs the help. It then greys out two random wrong choices and charges the
 * next price from fiftyFiftyCoins. Finally it animates the deduction. A button that is not
 * activated only shows a not-enough-coins toast.
 */
package com.nornetix.screen.activity;

import android.media.MediaPlayer;
import android.view.View;

import app.prefs.AppUtils;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BasicRandomFiftyFiftyListener implements View.OnClickListener {

    final BasicRandomActivity activity;

    BasicRandomFiftyFiftyListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isActivated()) {
            if (activity.soundEffectsEnabled) {
                MediaPlayer.create(activity, R.raw.music_50_50).start();
            }
            activity.adLoader.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            // The indexes 0 to 3 are shuffled so that different wrong answers are removed between
            // uses; the loop expects choiceButtons to hold at least four buttons.
            List<Integer> disableList = new ArrayList<>();
            disableList.add(0);
            disableList.add(1);
            disableList.add(2);
            disableList.add(3);
            Collections.shuffle(disableList);
            int disabledCount = 0;
            //disable two wrong choices in random order
            for (int i : disableList) {
                // The correct button is skipped, so with one correct button among four, two wrong
                // ones are always found. For example, shuffled order 2,0,3,1 with button 0 correct
                // disables 2 and 3.
                if (activity.choiceButtons[i].getId() == activity.correctButtonId) {
                    continue;
                }
                activity.choiceButtons[i].setClickable(false);
                activity.choiceButtons[i].setBackgroundColor(activity.wrongBackColor);
                activity.choiceButtons[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
                disabledCount++;
                if (disabledCount == 2) {
                    break;
                }
            }
            // coinIndex counts uses, and after the increment, entry coinIndex - 1 is this use's
            // price; the first use reads entry 0. The same price is subtracted from the total,
            // stored as a negative coin record and shown in the label.
            activity.coinIndex++;
            activity.gameState.setTotalCoins(activity.gameState.getTotalCoins() - activity.fiftyFiftyCoins.get(activity.coinIndex - 1));
            activity.prefs.insertCoin(Coin.TYPE_5050,
                    activity.bookId, activity.chapterId, -activity.fiftyFiftyCoins.get(activity.coinIndex - 1), "");

            String reducedCoins = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins,
                    activity.fiftyFiftyCoins.get(activity.coinIndex - 1), activity.fiftyFiftyCoins.get(activity.coinIndex - 1));
            activity.reduced5050CoinsText.setText(reducedCoins);
            activity.reduced5050CoinsText.setVisibility(View.VISIBLE);
            activity.reduced5050CoinsText.animate()
                    .translationYBy(-50)
                    .alpha(0.0f)
                    .setDuration(800)
                    .setListener(new ReducedCoinsAnimatorListener(this))
                    .start();
            activity.fiftyFiftyButton.setClickable(false);
            activity.fiftyFiftyButton.setEnabled(false);
            // After the deduction, flip stays activated only while the remaining coins still cover
            // flipCoinCount.
            activity.flipButton.setActivated(activity.gameState.getTotalCoins() >= activity.flipCoinCount);
            // Once the use count reaches fiftyFiftyCoinCount, the button fades out.
            if (activity.coinIndex == activity.fiftyFiftyCoinCount) {
                activity.fiftyFiftyButton.animate()
                        .alpha(0.0f)
                        .setDuration(800)
                        .setListener(new FiftyFiftyFadeListener(this));
            }
        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
