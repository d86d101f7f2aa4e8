/*
 * Stops the activity's game timer and runs its finish handling at once, ending the quiz exactly as
 * a timeout would.
 */
package com.nornetix.screen.activity;

class BasicRandomTimeoutRunnable
	implements Runnable
{

	final BasicRandomActivity basicRandomActivity;

	BasicRandomTimeoutRunnable(BasicRandomActivity basicrandomactivity)
	{
		basicRandomActivity = basicrandomactivity;
	}

	public void run()
	{
		basicRandomActivity.gameTimer.cancel();
		basicRandomActivity.gameTimer.onFinish();
	}
}
