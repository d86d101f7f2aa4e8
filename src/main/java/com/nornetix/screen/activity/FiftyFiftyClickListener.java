/*
 * Click handler for the fifty-fifty help in the subtraction quiz. When the view is activated, it
 * plays a sound if music is on and logs the event. It then greys out two randomly chosen wrong
 * choices and charges this use's price from coinValues, recording the charge. It also shows a
 * floating minus-coins label, disables the control and refreshes the flip control from the new
 * balance. After the last allowed use, the control fades out; otherwise only a not-enough-coins
 * toast appears.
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

class FiftyFiftyClickListener implements View.OnClickListener {
    final SubtractionActivity subtractionActivity;

    FiftyFiftyClickListener(SubtractionActivity activity) {
        this.subtractionActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.isActivated()) {
            if (subtractionActivity.musicEnabled)
                MediaPlayer.create(subtractionActivity, R.raw.music_50_50).start();
            subtractionActivity.adHelper.trackEvent("Help_50:50", Book.getEngNameById(subtractionActivity.bookId), "Chapter " + subtractionActivity.chapterId);
            // Indexes 0 to 3 are shuffled so different wrong choices are disabled each time;
            // choiceButtons needs at least four entries.
            List<Integer> lst = new ArrayList<>();
            lst.add(0);
            lst.add(1);
            lst.add(2);
            lst.add(3);
            Collections.shuffle(lst);
            // Disable two random wrong choices, never the correct one
            int j = 0;
            // With one correct button among four, the loop always finds two wrong ones; order
            // 2,0,3,1 with button 0 correct disables 2 and 3.
            for (Integer i : lst) {
                if (subtractionActivity.choiceButtons[i].getId() == subtractionActivity.correctButtonId) {
                    continue;
                }
                subtractionActivity.choiceButtons[i].setClickable(false);
                subtractionActivity.choiceButtons[i].setBackgroundColor(subtractionActivity.wrongBackgroundColor);
                subtractionActivity.choiceButtons[i].setTextColor(subtractionActivity.getResources().getColor(R.color.color_text_wrong_selection));
                j++;
                if (j == 2)
                    break;
            }
            // fiftyFiftyIndex counts uses, and after the increment index minus one picks this
            // use's price, so the first use costs coinValues.get(0) and the second
            // coinValues.get(1).
            subtractionActivity.fiftyFiftyIndex++;
            subtractionActivity.prefs.setTotalCoins(subtractionActivity.prefs.getTotalCoins() - subtractionActivity.coinValues.get(subtractionActivity.fiftyFiftyIndex - 1));
            subtractionActivity.settings.recordCoinTransaction(Coin.TYPE_5050, subtractionActivity.bookId, subtractionActivity.chapterId, -subtractionActivity.coinValues.get(subtractionActivity.fiftyFiftyIndex - 1), "");
            subtractionActivity.reduced5050CoinsView.setText("-" + subtractionActivity.getResources().getQuantityString(R.plurals.qty_Coins, subtractionActivity.coinValues.get(subtractionActivity.fiftyFiftyIndex - 1), subtractionActivity.coinValues.get(subtractionActivity.fiftyFiftyIndex - 1)));
            subtractionActivity.reduced5050CoinsView.setVisibility(View.VISIBLE);
            subtractionActivity.reduced5050CoinsView.animate().translationYBy(-50).alpha(0f).setDuration(800).setListener(new ReducedCoinsFadeOutListener(this)).start();
            subtractionActivity.fiftyFiftyView.setClickable(false);
            subtractionActivity.fiftyFiftyView.setEnabled(false);
            // The flip control is activated only if the remaining balance still covers
            // flipCoinCount.
            subtractionActivity.flipView.setActivated(subtractionActivity.prefs.getTotalCoins() >= subtractionActivity.flipCoinCount);
            // When the count reaches fiftyFiftyLimit, the control fades out over 800 ms;
            // ViewPropertyAnimator starts on its own without start().
            if (subtractionActivity.fiftyFiftyIndex == subtractionActivity.fiftyFiftyLimit) {
                subtractionActivity.fiftyFiftyView.animate().alpha(0f).setDuration(800).setListener(new FiftyFiftyFadeOutListener(this));
            }
        } else {
            AppUtils.showNotEnoughCoinsToast(subtractionActivity);
        }
    }
}
