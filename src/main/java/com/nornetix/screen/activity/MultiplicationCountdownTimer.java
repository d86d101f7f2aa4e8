/*
 * Runs the multiplication quiz countdown. Each tick turns the remaining time into a count of whole
 * points, stores it in activity.coinsLimit and decides whether that number or a "show points"
 * prompt appears. When the count reaches the low threshold, the timer turns red and pulses without
 * end. When time runs out it logs a "Quiz FinishFailure0" event, returns result code 112 with
 * bookId and chapterId, and finishes MultiplicationActivity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import app.prefs.AppUtils;

import com.nornetix.R;
import com.nornetix.model.Book;

class MultiplicationCountdownTimer extends CountDownTimer
{
	final MultiplicationActivity activity;
	
	MultiplicationCountdownTimer(MultiplicationActivity _activity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		activity = _activity;
	}

	@Override
	public void onFinish()
	{
		activity.timerTextView.setText("0");
		activity.adHelper.logEvent("Quiz FinishFailure0", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

		Intent data = new Intent();
		data.putExtra("bookId", activity.bookId);
		data.putExtra("chapterId", activity.chapterId);
		
		activity.setResult(112, data);
		activity.finish();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// Integer division floors the remaining time; for example, 4999 ms left at 500 ms per
		// point gives 9 points.
		activity.coinsLimit = (int) (millisUntilFinished/activity.gameState.getMillisPerPoint());
		
		// Above the threshold, hidden points show a prompt and the show icon. At or below it the
		// number always appears and the toggle icon is cleared.
		if(!activity.gameState.isPointsVisible() && (activity.coinsLimit > activity.gameState.getLowPointsThreshold()))
		{
			activity.timerTextView.setText(activity.getString(R.string.show_points));
			activity.showPointsView.setText(activity.getString(R.string.icon_show_points));
		}
		else
		{
			activity.timerTextView.setText(AppUtils.getTurkishSuffix(activity.coinsLimit));
			
			if(activity.coinsLimit <= activity.gameState.getLowPointsThreshold())
			{
				activity.showPointsView.setText("");
			}
			else
			{
				activity.showPointsView.setText(activity.getString(R.string.icon_hide_points));
			}
		}
		
		// Few points left: show them in red and start pulsing once
		if((activity.coinsLimit <= activity.gameState.getLowPointsThreshold()) && (!activity.isGameFinished))
		{
			activity.timerTextView.setText(AppUtils.getTurkishSuffix(activity.coinsLimit));
			activity.showPointsView.setText("");
			
			// This flag guards the block, so the red color and the pulse are set up only on the
			// first tick at or below the threshold.
			activity.isGameFinished = true;
			activity.timerTextView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
			
			// Scales from 1 to 1.2 over 500 ms, then reverses, repeating forever; the X and Y
			// scales move together.
			ObjectAnimator animatorX = ObjectAnimator.ofObject(activity.timerTextView, "scaleX", new FloatEvaluator(), 1, 1.2f);
			animatorX.setDuration(500);
			animatorX.setRepeatMode(ValueAnimator.REVERSE);
			animatorX.setRepeatCount(ValueAnimator.INFINITE);
			animatorX.start();
			
			ObjectAnimator animatorY = ObjectAnimator.ofObject(activity.timerTextView, "scaleY", new FloatEvaluator(), 1, 1.2f);
			animatorY.setDuration(500);
			animatorY.setRepeatMode(ValueAnimator.REVERSE);
			animatorY.setRepeatCount(ValueAnimator.INFINITE);
			animatorY.start();
			
			final AnimatorSet set = new AnimatorSet();
			set.play(animatorX).with(animatorY);
			set.start();
		}
	}
}
