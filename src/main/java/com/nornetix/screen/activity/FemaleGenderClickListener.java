/*
 * Handles the female option in a gender popup by writing the localized female string to both the
 * visible field and the user object, then closing the popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.R;

class FemaleGenderClickListener implements View.OnClickListener
{
	final CreateProfileActivity activity;
	final PopupWindow window;

	FemaleGenderClickListener(CreateProfileActivity _activity, PopupWindow _window)
	{
		activity = _activity;
		window = _window;
	}

	@Override
	public void onClick(View view)
	{
		activity.genderField.setText(activity.getString(R.string.female));
		activity.user.setGender(activity.getString(R.string.female));
		window.dismiss();
	}
}
