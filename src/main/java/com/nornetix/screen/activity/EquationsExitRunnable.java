/*
 * Runnable whose only job is to end the EquationsActivity it was built with, at whatever moment it
 * is run.
 */
package com.nornetix.screen.activity;

class EquationsExitRunnable
	implements Runnable
{

	final EquationsActivity equationsActivity;

	EquationsExitRunnable(EquationsActivity equationsactivity)
	{
		equationsActivity = equationsactivity;
	}

	public void run()
	{
		// Closes the screen without setting a result of its own.
		equationsActivity.finish();
	}
}
