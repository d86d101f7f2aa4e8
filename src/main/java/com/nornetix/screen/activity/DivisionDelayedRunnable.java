/*
 * Deferred step that fills the answer choices for the stored index and then re-enables the 50:50
 * control for the new question.
 */
package com.nornetix.screen.activity;

class DivisionDelayedRunnable
	implements Runnable
{

	final DivisionActivity divisionActivity;
	final int index;

	DivisionDelayedRunnable(DivisionActivity divisionactivity, int i)
	{
		divisionActivity = divisionactivity;
		index = i;
	}

	public void run()
	{
		divisionActivity.fillChoices(index);
		divisionActivity.fiftyFiftyView.setClickable(true);
		divisionActivity.fiftyFiftyView.setEnabled(true);
	}
}
