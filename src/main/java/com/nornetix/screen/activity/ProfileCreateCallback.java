package com.nornetix.screen.activity;

import app.prefs.AppUtils;
import app.prefs.Logger;

import com.nornetix.R;
import com.nornetix.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the server reply to profile creation. Every failure path dismisses the progress dialog
 * if it is showing and shows a snackbar.
 */
class ProfileCreateCallback implements Callback<c.b.c.u>
{
	final MyProfileActivity activity;
	final User user;
	final String profileDataA;
	final String profileDataB;
	final String profileDataC;

	ProfileCreateCallback(MyProfileActivity activity, User user, String profileDataA, String profileDataB, String profileDataC) {
		this.activity = activity;
		this.user = user;
		this.profileDataA = profileDataA;
		this.profileDataB = profileDataB;
		this.profileDataC = profileDataC;
	}

	@Override
	public void onFailure(Call<c.b.c.u> call, Throwable throwable)
	{
		try
		{
			// Exceptions from the UI calls are printed, so the failure is still logged below.
			if(activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}

			AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		Logger.logTaggedMessage("Error", "Error: " + throwable.getMessage());
	}

	@Override
	public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response)
	{
		try
		{
			if(response.body() != null)
			{
				// Only a case-insensitive "true" in "res" counts as success. Any other value shows
				// the server message.
				if(response.body().f().a("res").i().equalsIgnoreCase("true"))
				{
					// The local user is marked created and stores serverId before the token and id
					// go to preferences and updateProfileField runs.
					activity.database.markUserCreated(user.getUserUUID());
					activity.database.updateServerId(user.getUserUUID(), response.body().f().a("serverId").i());

					activity.preferences.setAccessToken(response.body().f().a("accessToken").i());
					activity.preferences.setUserServerId(response.body().f().a("serverId").i());

					activity.updateProfileField(profileDataA, profileDataB, profileDataC);
				}
				else
				{
					if(activity.progressDialog.isShowing())
					{
						activity.progressDialog.dismiss();
					}

					// The server's message is the name of a string resource
					int resId = activity.getResources().getIdentifier(response.body().f().a("message").i(), "string", activity.getPackageName());

					// getIdentifier returns 0 when no string resource has that name, so a generic
					// error shows instead.
					if(resId != 0)
					{
						AppUtils.showSnackbar(activity, activity.rootView, activity.getString(resId));
					}
					else
					{
						AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
					}

					Logger.logTaggedMessage("Error", "Response false");
				}
			}
			else
			{
				if(activity.progressDialog.isShowing())
				{
					activity.progressDialog.dismiss();
				}

				AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
				Logger.logTaggedMessage("Error", "Error: response null");
			}
		}
		catch(Exception e)
		{
			// Any exception while reading the reply ends like the other failures: the dialog is
			// dismissed and a generic error shows.
			if(activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}

			AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
			Logger.logTaggedMessage("Error", "Error in create profile: " + e.getMessage());
		}
	}
}
