/*
 * When run, it logs a "Quiz FinishFailure1" event for the current book and chapter, then finishes
 * SeqAndSerActivity without setting a result.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class SeqAndSerFinishRunnable implements Runnable
{
	final SeqAndSerActivity activity;
	
	SeqAndSerFinishRunnable(SeqAndSerActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void run()
	{
		activity.adsHelper.logEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
		activity.finish();
	}
}
