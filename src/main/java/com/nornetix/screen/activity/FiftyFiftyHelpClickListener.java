/*
 * Runs the fifty-fifty help in the smallest/largest quiz. If the help view is activated, it
 * disables two random wrong answers and charges the next price from fiftyFiftyCoins. It also shows
 * a floating "-N coins" label, disables the help view and re-checks the flip help against the new
 * balance. Otherwise it only shows a not-enough-coins toast.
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
import java.util.List;

class FiftyFiftyHelpClickListener implements View.OnClickListener {
    final SmallestLargestActivity activity;

    FiftyFiftyHelpClickListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isActivated()) {
            if (activity.musicEnabled) {
                MediaPlayer.create(activity, R.raw.music_50_50).start();
            }
            activity.adHelper.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            // Indices 0 to 3 are shuffled so the two disabled buttons are a random pick among the
            // wrong ones; choiceButtons must hold at least four entries.
            List<Integer> list = new ArrayList<>();
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            int count = 0;
            Collections.shuffle(list);
            // Disable two random wrong answers
            for (Integer item : list) {
                // A wrong answer is a button whose view id differs from correctChoiceId. The loop
                // stops after two, so with one correct button among four, one wrong answer stays
                // enabled.
                if (activity.choiceButtons[item].getId() != activity.correctChoiceId) {
                    activity.choiceButtons[item].setClickable(false);
                    activity.choiceButtons[item].setBackgroundColor(activity.backWrongColor);
                    activity.choiceButtons[item].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
                    count++;
                    if (count == 2) {
                        break;
                    }
                }
            }
            // coinIndex counts uses so far and selects the price: after the increment, entry
            // coinIndex - 1 is charged, so the first use costs entry 0 and the second entry 1.
            activity.coinIndex = activity.coinIndex + 1;
            activity.gameProgress
                .setTotalCoins(activity.gameProgress.getTotalCoins() - activity.fiftyFiftyCoins.get(activity.coinIndex - 1).intValue());

            activity.appPreferences.addCoinTransaction(Coin.TYPE_5050,
                                      activity.bookId,
                                      activity.chapterId,
                                      -(activity.fiftyFiftyCoins.get(activity.coinIndex - 1).intValue()),
                                      "");

            // getQuantityString picks the plural form from the price and formats it, so a price of
            // 10 shows "-" plus the plural text for 10 coins.
            String text = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins,
                                                                          activity.fiftyFiftyCoins.get(activity.coinIndex - 1).intValue(),
                                                                          activity.fiftyFiftyCoins.get(activity.coinIndex - 1));
            activity.reducedFiftyCoinsView.setText(text);
            activity.reducedFiftyCoinsView.setVisibility(View.VISIBLE);
            activity.reducedFiftyCoinsView.animate()
                                          .translationYBy(-50)
                                          .alpha(0)
                                          .setDuration(800)
                                          .setListener(new FiftyFiftyCoinsFadeListener(this)).start();
            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);
            // The flip help is activated only if the lowered total still reaches flipCoins.
            activity.flipView.setActivated(activity.gameProgress.getTotalCoins() >= activity.flipCoins);
            // Once the use count reaches fiftyFiftyCoinCount, the help view fades out over 800 ms.
            if (activity.coinIndex == activity.fiftyFiftyCoinCount) {
                activity.fiftyFiftyView.animate().alpha(0).setDuration(800).setListener(new FiftyFiftyHideListener(this));
            }
        } else {
            AppUtils.showNotEnoughCoinsToast(activity);
        }
    }
}
