/*
 * Closes HowToEarnCoinsActivity when the view this listener is set on is clicked.
 */
package com.nornetix.screen.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener
{
	final HowToEarnCoinsActivity activity;
	
	FinishOnClickListener(HowToEarnCoinsActivity _activity)
	{
		activity = _activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
