/*
 * Click handler for the 50:50 help in EquationsActivity. When the button is activated, it plays a
 * sound if soundEnabled is set, logs the use, makes two random wrong choices unclickable in the
 * wrong-answer colours, charges the next cost from coinIds and shows that cost as a rising, fading
 * label. When it is not activated, it only shows a toast. coinIndex is shared with the activity:
 * it picks each cost and, on reaching coinCount, fades the button out.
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

class EquationsFiftyFiftyListener implements View.OnClickListener
{
	final EquationsActivity activity;
	
	EquationsFiftyFiftyListener(EquationsActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void onClick(View view)
	{
		// Not activated: only the not-enough-coins toast shows, and no coins are taken.
		if(view.isActivated())
		{
			if(activity.soundEnabled)
			{
				MediaPlayer.create(activity, R.raw.music_50_50).start();
			}
			
			activity.appHelper.logEvent("Help_50:50", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
			// Indexes 0 to 3 expect choiceButtons to hold four buttons, one of which has
			// correctButtonId.
			List<Integer> list = new ArrayList<>();
			list.add(0);
			list.add(1);
			list.add(2);
			list.add(3);
			
			// Shuffling the four indexes picks which wrong choices get disabled. The correct
			// button is skipped, and the loop stops after two wrong ones.
			Collections.shuffle(list);
			
			// Disable two randomly picked wrong choices
			int counter = 0;
			for(int index : list)
			{
				// For example, a shuffle of [2, 0, 3, 1] with the correct button at index 0
				// disables 2, skips 0, disables 3, then stops.
				if(activity.choiceButtons[index].getId() != activity.correctButtonId)
				{
					activity.choiceButtons[index].setClickable(false);
					activity.choiceButtons[index].setBackgroundColor(activity.wrongBackColor);
					activity.choiceButtons[index].setTextColor(activity.getResources().getColor(R.color.color_text_wrong_selection));
					
					counter++;
				}
				else
				{
					continue;
				}
				
				if(counter == 2)
				{
					break;
				}
				
			}
			
			// The cost of this use is coinIds at the index before the increment. For example, the
			// first use charges coinIds.get(0).
			activity.coinIndex++;
			// With coinIds [10, 20] and a balance of 25, the first use leaves 15 and sets
			// coinIndex to 1.
			activity.prefs.setTotalCoins(activity.prefs.getTotalCoins() - activity.coinIds.get(activity.coinIndex-1));
			// The coin record stores the same cost as a negative amount, matching the deduction
			// above.
			activity.settings.addCoinEntry(Coin.TYPE_5050, activity.bookId, activity.chapterId, -activity.coinIds.get(activity.coinIndex-1), "");
			
			// The cost both selects the plural form and fills the format argument.
			String reduceValue = "-" + activity.getResources().getQuantityString(R.plurals.qty_Coins, activity.coinIds.get(activity.coinIndex-1), activity.coinIds.get(activity.coinIndex-1));
			
			activity.reduced5050Text.setText(reduceValue);
			activity.reduced5050Text.setVisibility(View.VISIBLE);
			activity.reduced5050Text.animate().translationYBy(-50).alpha(0).setDuration(800).setListener(new ReducedCoinsAnimatorListener(this)).start();
			
			activity.fiftyFiftyText.setClickable(false);
			activity.fiftyFiftyText.setEnabled(false);
			// Paying may drop the balance below flipCoinCount, so the flip button's activated
			// state is refreshed.
			activity.flipText.setActivated(activity.prefs.getTotalCoins() >= activity.flipCoinCount);
			
			// When coinIndex reaches coinCount, the 50:50 button fades out.
			if(activity.coinIndex == activity.coinCount)
			{
				// No start call is needed, because a ViewPropertyAnimator begins on its own at the
				// next frame.
				activity.fiftyFiftyText.animate().alpha(0).setDuration(800).setListener(new FiftyFiftyFadeOutListener(this));
			}
		}
		else
		{
			AppUtils.showNotEnoughCoinsToast(activity);
		}
	}
}
