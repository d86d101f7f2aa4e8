/*
 * Handles a tap on the 50:50 lifeline of the addition quiz. When the tapped view is activated, it
 * greys out two wrong choices, charges the next price from fiftyCoins, records the charge and
 * floats a "-N coins" label. It then updates the flip lifeline's activation from the new coin
 * total and fades out the 50:50 view once every configured use is spent. A view that is not
 * activated only gets a not-enough-coins toast.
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

class AdditionFiftyFiftyListener implements View.OnClickListener {
    final AdditionActivity activity;

    AdditionFiftyFiftyListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This method only reads the activated state; it never checks the coin total itself before
        // charging.
        if (v.isActivated()) {
            if (activity.soundEnabled) {
                MediaPlayer fiftyPlayer = MediaPlayer.create(activity, R.raw.music_50_50);
                fiftyPlayer.start();
            }
            List<Integer> indexList = new ArrayList<>();
            activity.adsHelper.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);


            // Indices 0 to 3 are shuffled so the order of the check, and so which wrong buttons
            // are hit, is random; choiceButtons must hold at least four entries.
            indexList.add(0);
            indexList.add(1);
            indexList.add(2);
            indexList.add(3);
            Collections.shuffle(indexList);

            // Disable two randomly chosen wrong answers
            int count = 0;
            for (Integer doggyChoiceIndex : indexList) {
                // The correct answer is matched by view id and skipped, so it stays clickable and
                // keeps its colours.
                if (activity.choiceButtons[doggyChoiceIndex].getId() == activity.correctButtonId) {
                    continue;
                }

                activity.choiceButtons[doggyChoiceIndex].setClickable(false);
                activity.choiceButtons[doggyChoiceIndex].setBackgroundColor(activity.wrongBackColor);
                activity.choiceButtons[doggyChoiceIndex].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));

                count++;
                if (count == 2) {
                    break;
                }
            }
            // fiftyIndex counts uses, and after the increment fiftyIndex - 1 picks this use's
            // price: the first use moves 0 to 1 and charges fiftyCoins.get(0), the second charges
            // fiftyCoins.get(1).
            activity.fiftyIndex++;

            activity.gameProgress.setTotalCoins(activity.gameProgress.getTotalCoins() - activity.fiftyCoins.get(activity.fiftyIndex - 1));
            activity.database.insertCoinHistory(Coin.TYPE_5050, activity.bookId, activity.chapterId, -activity.fiftyCoins.get(activity.fiftyIndex - 1), "");

            // The price is passed twice, once to choose the plural form and once as the number
            // formatted into it.
            String fiftyCommentText = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.fiftyCoins.get(activity.fiftyIndex - 1), activity.fiftyCoins.get(activity.fiftyIndex - 1));
            activity.reduced5050CoinsView.setText(fiftyCommentText);
            activity.reduced5050CoinsView.setVisibility(View.VISIBLE);
            activity.reduced5050CoinsView.animate().translationYBy(-50f).alpha(0f).setDuration(800L).setListener(new AdditionFiftyCoinsAnimatorListener(this)).start();

            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);

            // Spending coins may leave too few for a flip, so its activated state is recomputed
            // from the reduced total.
            activity.flipView.setActivated(activity.gameProgress.getTotalCoins() >= activity.flipCoinsCount);

            // When the use count reaches fiftyCoinCount the lifeline is faded out, and its hide
            // listener takes over from there.
            if (activity.fiftyIndex == activity.fiftyCoinCount) {
                activity.fiftyFiftyView.animate().alpha(0f).setDuration(800L).setListener(new AdditionFiftyFiftyHideListener(this));
            }

        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
