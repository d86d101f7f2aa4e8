/*
 * When run, it logs a "Quiz FinishFailure1" event for the current book and chapter, then finishes
 * MultiplicationActivity without setting a result.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class MultiplicationFinishRunnable implements Runnable
{
	final MultiplicationActivity activity;
	
	MultiplicationFinishRunnable(MultiplicationActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void run() {
		activity.adHelper.logEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
		activity.finish();
	}
}
