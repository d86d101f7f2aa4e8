/*
 * Spends coins on the flip help for the current question. When the control is activated, it can
 * play the refresh sound and it logs an analytics event. It then disables both help controls and
 * every answer choice, sets pendingNewQuestion, deducts flipCoinsCost, records the debit and
 * floats a "-N coins" label. The question view spins a full turn while shrinking to nothing and
 * the flip icon rotates. The next steps are left to the attached animator and animation listeners.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import app.prefs.AppUtils;

class DivisionFlipClickListener
	implements android.view.View.OnClickListener
{

	final DivisionActivity divisionActivity;

	DivisionFlipClickListener(DivisionActivity divisionactivity)
	{
		divisionActivity = divisionactivity;
	}

	public void onClick(View view)
	{
		// An inactive control means the balance cannot cover the flip, so only the toast is shown
		// and nothing is charged.
		if (!view.isActivated())
		{
			AppUtils.showNotEnoughCoinsToast(divisionActivity);
			return;
		}
		// The sound needs both the effects setting and hintShown to be true.
		if (divisionActivity.soundEffectsEnabled && divisionActivity.hintShown)
		{
			divisionActivity.refreshSoundPool.play(divisionActivity.refreshSoundId, divisionActivity.volumeRatio, divisionActivity.volumeRatio, 1, 0, 1.0F);
		}
		divisionActivity.adHelper.logEvent("Help_Flip", Book.getEngNameById(divisionActivity.bookId), (new StringBuilder()).append("Chapter ").append(divisionActivity.chapterId).toString());
		divisionActivity.fiftyFiftyView.setClickable(false);
		divisionActivity.fiftyFiftyView.setEnabled(false);
		divisionActivity.flipView.setClickable(false);
		divisionActivity.flipView.setEnabled(false);
		int i = 0;
		// Lock every answer choice while the question flips
		do
		{
			// The loop locks the choices one by one. Once i reaches the array length it charges,
			// animates and returns, so an empty choices array goes straight to that step.
			if (i >= divisionActivity.choices.length)
			{
				divisionActivity.pendingNewQuestion = true;
				// The cost is taken without a further balance check, relying on the activation
				// check above; for example, 120 coins minus a flipCoinsCost of 50 leaves 70.
				divisionActivity.prefs.setTotalCoins(divisionActivity.prefs.getTotalCoins() - divisionActivity.flipCoinsCost);
				// The negative amount records the transaction as a debit in the coin history.
				divisionActivity.coinHistory.addCoinTransaction(Coin.TYPE_FLIP, divisionActivity.bookId, divisionActivity.chapterId, -divisionActivity.flipCoinsCost, "");
				String s = (new StringBuilder()).append("-").append(divisionActivity.getResources().getQuantityString(R.plurals.qty_Coins, divisionActivity.flipCoinsCost, new Object[] {
					Integer.valueOf(divisionActivity.flipCoinsCost)
				})).toString();
				divisionActivity.reducedFlipCoinsView.setText(s);
				divisionActivity.reducedFlipCoinsView.setVisibility(0);
				// translationY sets an absolute offset of -50 rather than a relative move, so the
				// label rises to the same spot on every use while fading over 800 ms.
				divisionActivity.reducedFlipCoinsView.animate().translationY(-50F).alpha(0.0F).setDuration(800L).setListener(new ReducedFlipCoinsAnimatorListener(this)).start();
				// Rotating from 0 to 360 while both axes scale from 1 to 0 makes the question spin
				// and vanish within the same 400 ms.
				android.animation.ObjectAnimator objectanimator = ObjectAnimator.ofObject(divisionActivity.questionView, "rotationY", new IntEvaluator(), new Object[] {
					Integer.valueOf(0), Integer.valueOf(360)
				});
				objectanimator.setDuration(400L);
				objectanimator.start();
				android.animation.ObjectAnimator objectanimator1 = ObjectAnimator.ofObject(divisionActivity.questionView, "scaleX", new FloatEvaluator(), new Object[] {
					Integer.valueOf(1), Integer.valueOf(0)
				});
				objectanimator1.setDuration(400L);
				objectanimator1.start();
				android.animation.ObjectAnimator objectanimator2 = ObjectAnimator.ofObject(divisionActivity.questionView, "scaleY", new FloatEvaluator(), new Object[] {
					Integer.valueOf(1), Integer.valueOf(0)
				});
				objectanimator2.setDuration(400L);
				objectanimator2.start();
				android.animation.AnimatorSet animatorset = new AnimatorSet();
				animatorset.play(objectanimator).with(objectanimator1).with(objectanimator2);
				animatorset.start();
				animatorset.addListener(new DivisionFlipAnimatorListener(this));
				Animation animation = AnimationUtils.loadAnimation(divisionActivity.getApplicationContext(), R.anim.anim_clockwise_rotation);
				divisionActivity.flipView.startAnimation(animation);
				animation.setAnimationListener(new FadeOutAnimationListener(this));
				return;
			}
			divisionActivity.choices[i].setClickable(false);
			divisionActivity.choices[i].setTextColor(divisionActivity.getResources().getColor(R.color.color_text_wrong_selection));
			i++;
		} while (true);
	}
}
