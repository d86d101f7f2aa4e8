/*
 * Handles the 50:50 help in SeqAndSerActivity. It pays only when the button is activated;
 * otherwise it shows a not-enough-coins toast. A paid use plays a sound if soundLoaded, logs the
 * event and greys out two random wrong choices. It then deducts this use's cost from prefs,
 * records it through helper and floats a "-N coins" label. The button is disabled for this
 * question, flip activation is recomputed, and the button fades after the last allowed use.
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

class SeqAndSerFiftyFiftyListener implements View.OnClickListener {
    final SeqAndSerActivity activity;

    SeqAndSerFiftyFiftyListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!v.isActivated()) {
            AppUtils.showNotEnoughCoinsToast(this.activity);
        } else {
            // The sound depends on soundLoaded, not on a sound setting.
            if (activity.soundLoaded) {
                MediaPlayer.create(activity, R.raw.music_50_50).start();
            }
            activity.adsHelper.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
            // Disable two randomly chosen wrong answers
            List<Integer> buttonIndexes = new ArrayList<Integer>();
            buttonIndexes.add(0);
            buttonIndexes.add(1);
            buttonIndexes.add(2);
            buttonIndexes.add(3);
            // Random order over the four button slots. The correct button is skipped, so two of
            // the three wrong ones are always disabled.
            Collections.shuffle(buttonIndexes);
            int removedChoices = 0;
            Iterator<Integer> indexIterator = buttonIndexes.iterator();
            while (indexIterator.hasNext()) {
                Integer i = (Integer) indexIterator.next();
                // The comparison is by view id against correctButtonId, and choiceButtons must
                // have at least four entries.
                if (activity.choiceButtons[i.intValue()].getId() != activity.correctButtonId) {
                    activity.choiceButtons[i.intValue()].setClickable(false);
                    activity.choiceButtons[i.intValue()].setBackgroundColor(activity.backWrongColor);
                    activity.choiceButtons[i.intValue()].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
                    removedChoices += 1;
                    if (removedChoices == 2) {
                        break;
                    }
                }
            }
            // coinIndex counts uses and is raised first. The cost is therefore fiftyFiftyCoins at
            // coinIndex - 1, for example entry 1 on the second use.
            activity.coinIndex = activity.coinIndex + 1;
            // For example, a balance of 50 and a cost of 10 gives 40, and the transaction records
            // -10.
            activity.prefs.setTotalCoins(activity.prefs.getTotalCoins() - ((long) ((Integer) activity.fiftyFiftyCoins.get(activity.coinIndex - 1)).intValue()));
            activity.helper.addCoinTransaction(Coin.TYPE_5050, activity.bookId, activity.chapterId, -((Integer) activity.fiftyFiftyCoins.get(activity.coinIndex - 1)).intValue(), "");
            activity.reduced5050CoinsView.setText("-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, ((Integer) activity.fiftyFiftyCoins.get(activity.coinIndex - 1)).intValue(), new Object[]{activity.fiftyFiftyCoins.get(activity.coinIndex - 1)}));
            activity.reduced5050CoinsView.setVisibility(0);
            activity.reduced5050CoinsView.animate().translationYBy(-50.0f).alpha(0.0f).setDuration(800).setListener(new SeqAndSerCoinsAnimationListener(this)).start();
            activity.fiftyFiftyView.setClickable(false);
            activity.fiftyFiftyView.setEnabled(false);
            // Flip stays usable only if the new balance still covers flipCoinsCost; 40 against a
            // cost of 45 deactivates it.
            activity.flipView.setActivated(activity.prefs.getTotalCoins() >= ((long) activity.flipCoinsCost));
            // When coinIndex reaches fiftyFiftyCoinCount, an 800 ms fade runs with
            // SeqAndSerFiftyFiftyHideListener attached.
            if (activity.coinIndex == activity.fiftyFiftyCoinCount) {
                activity.fiftyFiftyView.animate().alpha(0.0f).setDuration(800).setListener(new SeqAndSerFiftyFiftyHideListener(this));
            }
        }
    }
}
