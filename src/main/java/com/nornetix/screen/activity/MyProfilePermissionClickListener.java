/*
 * On click, asks the system for the storage and camera permissions listed in PermissionLists.
 * Request code 24 lets the activity's permission-result callback tell this request apart from
 * others.
 */
package com.nornetix.screen.activity;

import android.view.View;
import androidx.core.app.ActivityCompat;
import app.config.PermissionLists;

class MyProfilePermissionClickListener
	implements android.view.View.OnClickListener
{

	final MyProfileActivity myProfileActivity;

	MyProfilePermissionClickListener(MyProfileActivity myprofileactivity)
	{
		myProfileActivity = myprofileactivity;
	}

	public void onClick(View view)
	{
		ActivityCompat.requestPermissions(myProfileActivity, PermissionLists.storageAndCameraPermissions, 24);
	}
}
