/*
 * Counts down the subtraction quiz. Every tick converts the time left into points, formats them
 * with thousands grouping, or shows a prompt instead when points are hidden. At the warning
 * threshold it switches once to a red, endlessly pulsing counter, guarded by warningStarted. When
 * time runs out it shows 0, logs a failure event, hands result code 112 with the book and chapter
 * ids back to the caller, and finishes the activity.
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

class SubtractionTimer extends CountDownTimer
{
	final SubtractionActivity subtractionActivity;

	SubtractionTimer(SubtractionActivity subtractionActivity1, long l, long l1)
	{
		super(l, l1);
		subtractionActivity = subtractionActivity1;
	}

	public void onFinish()
	{
		subtractionActivity.timerText.setText("0");
		subtractionActivity.analytics.logEvent("Quiz FinishFailure0", Book.getEngNameById(subtractionActivity.bookId), (new StringBuilder()).append("Chapter ").append(subtractionActivity.chapterId).toString());
		Intent intent = new Intent();
		intent.putExtra("bookId", subtractionActivity.bookId);
		intent.putExtra("chapterId", subtractionActivity.chapterId);
		// The caller receives code 112 plus bookId and chapterId, which identifies the chapter
		// that ran out of time.
		subtractionActivity.setResult(112, intent);
		subtractionActivity.finish();
	}

	public void onTick(long l)
	{
		// Points are the remaining milliseconds divided by millisPerPoint, truncated; for example,
		// 3,999 ms at 200 ms per point yields 19.
		subtractionActivity.points = (int)(l / subtractionActivity.prefs.getMillisPerPoint());
		// Hiding points only applies above the warning threshold; from there down, the count is
		// always visible.
		if (subtractionActivity.prefs.isShowPoints() || subtractionActivity.points <= subtractionActivity.prefs.getWarningPoints())
		{
			subtractionActivity.timerText.setText(AppUtils.formatWithThousandsDefault(subtractionActivity.points));
			// Near the end the points icon is blanked, so the user can no longer toggle the
			// display.
			if (subtractionActivity.points <= subtractionActivity.prefs.getWarningPoints())
			{
				subtractionActivity.pointsIcon.setText("");
			} else
			{
				subtractionActivity.pointsIcon.setText(subtractionActivity.getString(R.string.icon_hide_points));
			}
		} else
		{
			subtractionActivity.timerText.setText(subtractionActivity.getString(R.string.show_points));
			subtractionActivity.pointsIcon.setText(subtractionActivity.getString(R.string.icon_show_points));
		}
		// Once the points reach the warning threshold, turn the counter red and keep it pulsing
		if (subtractionActivity.points <= subtractionActivity.prefs.getWarningPoints() && !subtractionActivity.warningStarted)
		{
			subtractionActivity.timerText.setText(AppUtils.formatWithThousandsDefault(subtractionActivity.points));
			subtractionActivity.pointsIcon.setText("");
			// Marking the warning as started before animating ensures later ticks skip this block
			// and no duplicate animators pile up.
			subtractionActivity.warningStarted = true;
			subtractionActivity.timerText.setTextColor(subtractionActivity.getResources().getColor(android.R.color.holo_red_dark));
			android.animation.ObjectAnimator objectanimator = ObjectAnimator.ofObject(subtractionActivity.timerText, "scaleX", new FloatEvaluator(), new Object[] {
				Integer.valueOf(1), Float.valueOf(1.2F)
			});
			objectanimator.setDuration(500L);
			// Reverse mode (2) with infinite repeats (-1) keeps the text swelling to 1.2x and back
			// every 500 ms until the activity ends.
			objectanimator.setRepeatMode(2);
			objectanimator.setRepeatCount(-1);
			objectanimator.start();
			android.animation.ObjectAnimator objectanimator1 = ObjectAnimator.ofObject(subtractionActivity.timerText, "scaleY", new FloatEvaluator(), new Object[] {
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
