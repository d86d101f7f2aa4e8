/*
 * On click, asks the system for the storage permissions listed in PermissionLists. Request code 23
 * lets the activity's permission-result callback tell this request apart from others.
 */
package com.nornetix.screen.activity;

import android.view.View;
import androidx.core.app.ActivityCompat;
import app.config.PermissionLists;

class ScoreCardPermissionClickListener
	implements android.view.View.OnClickListener
{

	final ScoreCardActivity scoreCardActivity;

	ScoreCardPermissionClickListener(ScoreCardActivity scorecardactivity)
	{
		scoreCardActivity = scorecardactivity;
	}

	public void onClick(View view)
	{
		ActivityCompat.requestPermissions(scoreCardActivity, PermissionLists.storagePermissions, 23);
	}
}
