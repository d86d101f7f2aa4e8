/*
 * Runs as a task that records a failed subtraction quiz, tagged with the book's English name and
 * "Chapter <chapterId>", then closes the activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class SubtractionFailureRunnable
	implements Runnable
{

	/**
	 * The activity whose analytics, bookId and chapterId are read, and which is finished.
	 */
	final SubtractionActivity subtractionActivity;

	SubtractionFailureRunnable(SubtractionActivity subtractionactivity)
	{
		subtractionActivity = subtractionactivity;
	}

	public void run()
	{
		// Logs "FinishFailure1", unlike the timer's "FinishFailure0", and finishes without setting
		// result 112.
		subtractionActivity.analytics.logEvent("Quiz FinishFailure1", Book.getEngNameById(subtractionActivity.bookId), (new StringBuilder()).append("Chapter ").append(subtractionActivity.chapterId).toString());
		subtractionActivity.finish();
	}
}
