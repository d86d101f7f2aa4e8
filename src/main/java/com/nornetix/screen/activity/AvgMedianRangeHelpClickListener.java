/*
 * Spends coins on the 50:50 help for the current question. When the clicked control is activated,
 * it plays a sound if effects are on and logs an analytics event. It then greys out and locks two
 * randomly picked buttons whose id is not the correct one, charges the price for this use, records
 * the debit and floats a "-N coins" label. Afterwards the 50:50 control is disabled for the rest
 * of the question and the flip control's activated state is recomputed from the new balance. Once
 * coinIndex reaches coinsCount, the 50:50 control fades away.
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

class AvgMedianRangeHelpClickListener
	implements android.view.View.OnClickListener
{

	final AvgMedianRangeActivity avgMedianRangeActivity;

	AvgMedianRangeHelpClickListener(AvgMedianRangeActivity avgmedianrangeactivity)
	{
		avgMedianRangeActivity = avgmedianrangeactivity;
	}

	public void onClick(View view)
	{
		// Activation serves as the can-afford flag, the same way the flip view's state is set
		// further down, so an inactive control only shows the toast and charges nothing.
		if (!view.isActivated())
		{
			AppUtils.showNotEnoughCoinsToast(avgMedianRangeActivity);
			return;
		}
		if (avgMedianRangeActivity.soundEffectsEnabled)
		{
			MediaPlayer.create(avgMedianRangeActivity, R.raw.music_50_50).start();
		}
		avgMedianRangeActivity.adHelper.logEvent("Help_50:50", Book.getEngNameById(avgMedianRangeActivity.bookId), (new StringBuilder()).append("Chapter ").append(avgMedianRangeActivity.chapterId).toString());
		List<Integer> list = new ArrayList<>();
		list.add(Integer.valueOf(0));
		list.add(Integer.valueOf(1));
		list.add(Integer.valueOf(2));
		list.add(Integer.valueOf(3));
		// Shuffling the four indices makes the choice of which wrong answers to remove random on
		// each use.
		Collections.shuffle(list);
		int i = 0;
		// Disable two randomly chosen wrong answers
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			int j = ((Integer)iterator.next()).intValue();
			if (avgMedianRangeActivity.choiceButtons[j].getId() != avgMedianRangeActivity.correctButtonId)
			{
				avgMedianRangeActivity.choiceButtons[j].setClickable(false);
				avgMedianRangeActivity.choiceButtons[j].setBackgroundColor(avgMedianRangeActivity.wrongBackColor);
				avgMedianRangeActivity.choiceButtons[j].setTextColor(avgMedianRangeActivity.getResources().getColor(R.color.color_text_wrong_selection));
				i++;
				// Stopping at two leaves the correct answer and one wrong answer when exactly one
				// of the four buttons carries correctButtonId.
				if (i == 2)
				{
					break;
				}
			}
		}

		// Incrementing first means the price of this use is coins5050 at coinIndex - 1; for
		// example, on the first use coinIndex goes from 0 to 1 and element 0 is charged.
		avgMedianRangeActivity.coinIndex++;
		avgMedianRangeActivity.settings.setTotalCoins(avgMedianRangeActivity.settings.getTotalCoins() - ((Integer)avgMedianRangeActivity.coins5050.get(avgMedianRangeActivity.coinIndex - 1)).intValue());
		avgMedianRangeActivity.prefs.addCoinTransaction(Coin.TYPE_5050, avgMedianRangeActivity.bookId, avgMedianRangeActivity.chapterId, -((Integer)avgMedianRangeActivity.coins5050.get(avgMedianRangeActivity.coinIndex - 1)).intValue(), "");
		String s = (new StringBuilder()).append("-").append(avgMedianRangeActivity.getResources().getQuantityString(R.plurals.qty_Coins, ((Integer)avgMedianRangeActivity.coins5050.get(avgMedianRangeActivity.coinIndex - 1)).intValue(), new Object[] {
			avgMedianRangeActivity.coins5050.get(avgMedianRangeActivity.coinIndex - 1)
		})).toString();
		avgMedianRangeActivity.reduced5050CoinsView.setText(s);
		avgMedianRangeActivity.reduced5050CoinsView.setVisibility(0);
		avgMedianRangeActivity.reduced5050CoinsView.animate().translationYBy(-50F).alpha(0.0F).setDuration(800L).setListener(new Reduced5050CoinsAnimatorListener(this)).start();
		avgMedianRangeActivity.fiftyFiftyView.setClickable(false);
		avgMedianRangeActivity.fiftyFiftyView.setEnabled(false);
		view = avgMedianRangeActivity.flipView;
		boolean flag;
		// This is recomputed because the balance just dropped: with 30 coins left and flipCoins at
		// 40, the flip view becomes inactive.
		if (avgMedianRangeActivity.settings.getTotalCoins() >= avgMedianRangeActivity.flipCoins)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		view.setActivated(flag);
		// Once the number of uses equals coinsCount, the control is faded to fully transparent
		// over 800 ms.
		if (avgMedianRangeActivity.coinIndex == avgMedianRangeActivity.coinsCount)
		{
			avgMedianRangeActivity.fiftyFiftyView.animate().alpha(0.0F).setDuration(800L).setListener(new FiftyFiftyHideAnimatorListener(this));
		}
	}
}
