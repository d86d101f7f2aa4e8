/*
 * Handles the 50:50 help in MultiplicationActivity. The button's activated state decides whether
 * the player can pay. If so, it plays a sound, logs the use, greys out two random wrong answers,
 * charges the coin cost for this use and records a negative coin transaction. The button is then
 * disabled for the current question, and the flip help is re-checked against the new balance.
 * After the last allowed use the button fades out.
 */
package com.nornetix.screen.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import app.prefs.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class MultiplicationFiftyFiftyListener implements View.OnClickListener {
    final MultiplicationActivity activity;

    MultiplicationFiftyFiftyListener(MultiplicationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Activation is set elsewhere; an inactive button only shows a toast and charges nothing.
        if (!v.isActivated()) {
            AppUtils.showNotEnoughCoinsToast(this.activity);
        } else {
            if (activity.soundEnabled) {
                MediaPlayer.create(activity, R.raw.music_50_50).start();
            }
            activity.adHelper.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            // Disable two randomly chosen wrong answers
            List<Integer> buttonIndexes = new ArrayList<Integer>();
            buttonIndexes.add(0);
            buttonIndexes.add(1);
            buttonIndexes.add(2);
            buttonIndexes.add(3);
            // The shuffled order decides which wrong buttons go. With four buttons and one
            // correct, exactly two of the three wrong ones are removed.
            Collections.shuffle(buttonIndexes);
            int removedChoices = 0;
            Iterator<Integer> indexIterator = buttonIndexes.iterator();
            while (indexIterator.hasNext()) {
                Integer i = (Integer) indexIterator.next();
                // Buttons are matched to the correct answer by view id, so choiceButtons must hold
                // at least four buttons.
                if (activity.choiceButtons[i.intValue()].getId() != activity.correctButtonId) {
                    activity.choiceButtons[i.intValue()].setClickable(false);
                    activity.choiceButtons[i.intValue()].setBackgroundColor(activity.wrongBackgroundColor);
                    activity.choiceButtons[i.intValue()].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
                    removedChoices += 1;
                    // The loop stops after two removals, so the third wrong answer stays
                    // clickable.
                    if (removedChoices == 2) {
                        break;
                    }
                }
            }
            // The index is incremented before use, so get(fiftyFiftyIndex - 1) is this use's cost;
            // the first use reads coinValues[0].
            activity.fiftyFiftyIndex = activity.fiftyFiftyIndex + 1;
            // For example, 100 coins and a cost of 20 leave 80, and the transaction below records
            // -20.
            activity.gameState.setTotalCoins(activity.gameState.getTotalCoins() - ((long) ((Integer) activity.coinValues.get(activity.fiftyFiftyIndex - 1)).intValue()));
            activity.settings.addCoinTransaction(Coin.TYPE_5050, activity.bookId, activity.chapterId, -((Integer) activity.coinValues.get(activity.fiftyFiftyIndex - 1)).intValue(), "");
            activity.reduced5050CoinsView.setText("-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, ((Integer) activity.coinValues.get(activity.fiftyFiftyIndex - 1)).intValue(), new Object[]{activity.coinValues.get(activity.fiftyFiftyIndex - 1)}));
            activity.reduced5050CoinsView.setVisibility(0);
            activity.reduced5050CoinsView.animate().translationYBy(-50.0f).alpha(0.0f).setDuration(800).setListener(new MultiplicationCoinsAnimationListener(this)).start();
            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);
            // With 80 coins left and flipCoinsRequired at 90, the flip help becomes inactive.
            activity.flipView.setActivated(activity.gameState.getTotalCoins() >= ((long) activity.flipCoinsRequired));
            // Once the use count equals coinCount, the button fades over 800 ms with
            // MultiplicationFiftyFiftyHideListener attached.
            if (activity.fiftyFiftyIndex == activity.coinCount) {
                activity.fiftyFiftyView.animate().alpha(0.0f).setDuration(800).setListener(new MultiplicationFiftyFiftyHideListener(this));
            }
        }
    }
}
