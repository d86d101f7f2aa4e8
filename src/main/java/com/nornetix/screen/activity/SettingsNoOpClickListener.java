/*
 * Listener holding a SettingsActivity. Android makes a view clickable when a listener is set, so
 * touches on that view stop there.
 */
package com.nornetix.screen.activity;

import android.view.View;

class SettingsNoOpClickListener
	implements android.view.View.OnClickListener
{

	final SettingsActivity settingsActivity;

	SettingsNoOpClickListener(SettingsActivity settingsactivity)
	{
		settingsActivity = settingsactivity;
	}

	/**
	 * Takes the click and does nothing, so the view is clickable but has no effect.
	 */
	public void onClick(View view)
	{
	}
}
