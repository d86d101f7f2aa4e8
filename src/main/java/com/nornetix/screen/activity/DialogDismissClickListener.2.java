package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener
{
	final ScoreCardActivity activity;
	final Dialog dialog;
	
	DialogDismissClickListener(ScoreCardActivity _activity, Dialog _dialog)
	{
		activity = _activity;
		dialog = _dialog;
	}
	
	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
