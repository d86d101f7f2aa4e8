package com.nornetix.screen.activity;

class EquationsFinishRunnable2
	implements Runnable
{

	final EquationsActivity equationsActivity;

	EquationsFinishRunnable2(EquationsActivity equationsactivity)
	{
		equationsActivity = equationsactivity;
	}

	public void run()
	{
		// Closes the screen without setting a result of its own.
		equationsActivity.finish();
	}
}
