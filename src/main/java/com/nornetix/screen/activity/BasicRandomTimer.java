/*
 * Drives the countdown for the random quiz. Each tick turns the remaining milliseconds into points
 * and shows either the number or a "show points" prompt, depending on the user's setting. When the
 * points first reach the warning threshold, it starts an endless red pulse, and the timerRunning
 * flag stops it from starting again. On finish it shows 0, logs a failure event, returns result
 * code 112 with the book and chapter ids, and closes the activity.
 */
package com.nornetix.screen.activity;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;

import com.nornetix.R;
import com.nornetix.model.Book;
import app.prefs.AppUtils;

class BasicRandomTimer extends CountDownTimer
{
	final BasicRandomActivity basicRandomActivity;

	BasicRandomTimer(BasicRandomActivity basicRandomActivity1, long l, long l1)
	{
		super(l, l1);
		basicRandomActivity = basicRandomActivity1;
	}

	public void onFinish()
	{
		basicRandomActivity.timerText.setText("0");
		basicRandomActivity.adLoader.logEvent("Quiz FinishFailure0", Book.getEngNameById(basicRandomActivity.bookId), (new StringBuilder()).append("Chapter ").append(basicRandomActivity.chapterId).toString());
		Intent intent = new Intent();
		intent.putExtra("bookId", basicRandomActivity.bookId);
		intent.putExtra("chapterId", basicRandomActivity.chapterId);
		// Result code 112, together with bookId and chapterId, tells the calling screen which
		// chapter ended on a timeout.
		basicRandomActivity.setResult(112, intent);
		basicRandomActivity.finish();
	}

	public void onTick(long l)
	{
		// Remaining time becomes points by integer division; for example, 7,450 ms left at 100 ms
		// per point gives 74.
		basicRandomActivity.timeLimit = (int)(l / basicRandomActivity.gameState.getMillisPerPoint());
		// At or below the warning threshold the number is shown even when the user has chosen to
		// hide points.
		if (basicRandomActivity.gameState.isShowPoints() || basicRandomActivity.timeLimit <= basicRandomActivity.gameState.getWarningPoints())
		{
			basicRandomActivity.timerText.setText(AppUtils.getTurkishSuffix(basicRandomActivity.timeLimit));
			if (basicRandomActivity.timeLimit <= basicRandomActivity.gameState.getWarningPoints())
			{
				basicRandomActivity.showPointsText.setText("");
			} else
			{
				basicRandomActivity.showPointsText.setText(basicRandomActivity.getString(R.string.icon_hide_points));
			}
		} else
		{
			basicRandomActivity.timerText.setText(basicRandomActivity.getString(R.string.show_points));
			basicRandomActivity.showPointsText.setText(basicRandomActivity.getString(R.string.icon_show_points));
		}
		// Once the points reach the warning threshold, turn the counter red and keep it pulsing
		if (basicRandomActivity.timeLimit <= basicRandomActivity.gameState.getWarningPoints() && !basicRandomActivity.timerRunning)
		{
			basicRandomActivity.timerText.setText(AppUtils.getTurkishSuffix(basicRandomActivity.timeLimit));
			basicRandomActivity.showPointsText.setText("");
			// Setting the flag here keeps later ticks from starting another pair of endless
			// animators on the same text.
			basicRandomActivity.timerRunning = true;
			basicRandomActivity.timerText.setTextColor(basicRandomActivity.getResources().getColor(android.R.color.holo_red_dark));
			android.animation.ObjectAnimator objectanimator = ObjectAnimator.ofObject(basicRandomActivity.timerText, "scaleX", new FloatEvaluator(), new Object[] {
				Integer.valueOf(1), Float.valueOf(1.2F)
			});
			objectanimator.setDuration(500L);
			// Mode 2 reverses each cycle and count -1 repeats forever, so the text keeps growing
			// to 1.2x and shrinking back every 500 ms.
			objectanimator.setRepeatMode(2);
			objectanimator.setRepeatCount(-1);
			objectanimator.start();
			android.animation.ObjectAnimator objectanimator1 = ObjectAnimator.ofObject(basicRandomActivity.timerText, "scaleY", new FloatEvaluator(), new Object[] {
				Integer.valueOf(1), Float.valueOf(1.2F)
			});
			objectanimator1.setDuration(500L);
			objectanimator1.setRepeatMode(2);
			objectanimator1.setRepeatCount(-1);
			objectanimator1.start();
			android.animation.AnimatorSet animatorset = new AnimatorSet();
			animatorset.play(objectanimator).with(objectanimator1);
			animatorset.start();
		}
	}
}
