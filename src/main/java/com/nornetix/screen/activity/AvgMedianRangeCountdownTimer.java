/*
 * Runs a quiz screen's countdown. On each tick it turns the remaining time into a count of whole
 * points, stores it in activity.maxPoints and shows or hides it. Once the count reaches the low
 * threshold, it turns the timer red and starts an endless pulse. When time runs out it logs a
 * "Quiz FinishFailure0" event, returns result code 112 with bookId and chapterId, and finishes the
 * activity. All the state it reads and writes lives on the AvgMedianRangeActivity it holds.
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

class AvgMedianRangeCountdownTimer extends CountDownTimer
{
	final AvgMedianRangeActivity activity;
	AvgMedianRangeCountdownTimer(AvgMedianRangeActivity _activity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		activity = _activity;
	}

	@Override
	public void onFinish()
	{
		activity.timerText.setText("0");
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
		// Integer division floors the remaining time into whole points; for example, 9500 ms left
		// at 1000 ms per point gives 9.
		activity.maxPoints = (int) (millisUntilFinished/activity.gameProgress.getMillisPerPoint());

		// Above the threshold, hidden points show a prompt and the show icon. At or below it the
		// number is always shown and the toggle icon is cleared, so the player can no longer hide
		// it.
		if(!activity.gameProgress.isPointsVisible() && (activity.maxPoints > activity.gameProgress.getLowPointsThreshold()))
		{
			activity.timerText.setText(activity.getString(R.string.show_points));
			activity.showPointsText.setText(activity.getString(R.string.icon_show_points));
		}
		else
		{
			activity.timerText.setText(AppUtils.getTurkishSuffix(activity.maxPoints));

			if(activity.maxPoints <= activity.gameProgress.getLowPointsThreshold())
			{
				activity.showPointsText.setText("");
			}
			else
			{
				activity.showPointsText.setText(activity.getString(R.string.icon_hide_points));
			}
		}

		// Few points left: show them in red and start pulsing once
		if((activity.maxPoints <= activity.gameProgress.getLowPointsThreshold()) && (!activity.answered))
		{
			activity.timerText.setText(AppUtils.getTurkishSuffix(activity.maxPoints));
			activity.showPointsText.setText("");

			// Setting this flag means the block runs only on the first qualifying tick, so the red
			// color and the animators are not started again on every later tick.
			activity.answered = true;
			activity.timerText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));

			// Scales from 1 to 1.2 over 500 ms and back, repeating without end, so one full pulse
			// takes a second.
			ObjectAnimator animatorX = ObjectAnimator.ofObject(activity.timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
			animatorX.setDuration(500);
			animatorX.setRepeatMode(ValueAnimator.REVERSE);
			animatorX.setRepeatCount(ValueAnimator.INFINITE);
			animatorX.start();

			ObjectAnimator animatorY = ObjectAnimator.ofObject(activity.timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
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
