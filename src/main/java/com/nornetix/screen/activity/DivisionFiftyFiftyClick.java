/*
 * Applies the 50:50 help in a DivisionActivity. When the clicked view is activated, it can play a
 * sound, logs an event, disables two random wrong choices, charges the next cost from coins5050
 * and records it, floats a coin-loss label away and disables the button. coinIndex moves forward
 * once per use and selects the cost. When it reaches coinsCount the button fades out.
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

class DivisionFiftyFiftyClick        implements View.OnClickListener {
    final DivisionActivity activity;

     DivisionFiftyFiftyClick( DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (v.isActivated()) {

            if ( activity.soundEffectsEnabled) {
                 final MediaPlayer mp = MediaPlayer.create( activity, R.raw.music_50_50);
                mp.start();
            }

            activity. adHelper.trackEvent("Help_50:50", Book.getEngNameById(activity.bookId),
                    "Chapter " + activity.chapterId);


            // The four choice indices are shuffled so the two removed answers are picked at
            // random; the loop skips the correct button and stops after disabling two.
            List<Integer> indicesList = new ArrayList<>();
            indicesList.add(0);
            indicesList.add(1);
            indicesList.add(2);
            indicesList.add(3);
            Collections.shuffle(indicesList);

            // Example: shuffled order 2, 0, 3, 1 with the correct answer at index 0 disables
            // choices 2 and 3.
            int count = 0;
            for (Integer i : indicesList) {
                if ( activity.choices[i].getId()==  activity.correctButtonId)
                    continue;

                else {
                    activity.choices[i].setClickable(false);
                    activity.choices[i].setBackgroundColor( activity.colorBackWrong);
                    activity.choices[i].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
                    count++;
                    if (count == 2)
                        break;
                }
            }

            // coinIndex is incremented first, so coins5050.get(coinIndex - 1) is this use's cost;
            // the first use reads index 0.
            activity.coinIndex++;
            activity.gameProgress.setTotalCoins( activity.gameProgress.getTotalCoins() -  activity.coins5050.get( activity.coinIndex - 1));
            activity.prefs.recordCoinTransaction(Coin.TYPE_5050,  activity.bookId,  activity.chapterId,
                    -activity. coins5050.get( activity.coinIndex - 1), "");

            // The label is a minus sign followed by the qty_Coins plural text for the cost, with
            // the cost as both count and argument.
            String coinText = "-" + activity.getResources().getQuantityString(
                    R.plurals.qty_Coins, activity. coins5050.get( activity.coinIndex - 1),
                    activity.coins5050.get( activity.coinIndex - 1));

            activity.reduced5050CoinsView.setText(coinText);
            activity.reduced5050CoinsView.setVisibility(View.VISIBLE);


            // The label rises 50 pixels while fading out over 800 ms, and
            // DivisionCoinsFadeListener receives this handler for its end callback.
            activity.reduced5050CoinsView.animate().translationYBy(-50).alpha(0).setDuration(800).setListener(new  DivisionCoinsFadeListener(this)).start();


            // Disable the 50:50 view
            activity.fiftyFiftyView.setClickable(false);
            // The flip view is then activated only if the remaining total still covers
            // flipCoinsCost.
            activity.fiftyFiftyView.setEnabled(false);

            // Set flipActivated according to coins
            activity.flipView.setActivated(activity.gameProgress.getTotalCoins() >= activity.flipCoinsCost);

                // After the last priced use, the 50:50 button fades out over 800 ms and
                // DivisionFinishListener handles the end.
                if (activity. coinIndex == activity.coinsCount) {
                    
                    activity.fiftyFiftyView.animate()
                            .alpha(0).setDuration(800).setListener(new  DivisionFinishListener(this));
                }
        }

        else {
            // A view that is not activated charges nothing and only shows the not-enough-coins
            // toast.
            AppUtils.showNotEnoughCoinsToast( activity);

        }
    }
}
