/*
 * When the login screen's dialog is dismissed, resets the stored message-received flag to false.
 */
package com.nornetix.screen.activity;

import android.content.DialogInterface;

class LoginDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	final LoginActivity loginActivity;

	LoginDismissListener(LoginActivity loginactivity)
	{
		loginActivity = loginactivity;
	}

	public void onDismiss(DialogInterface dialoginterface)
	{
		loginActivity.preferences.setMsgReceived(false);
	}
}
