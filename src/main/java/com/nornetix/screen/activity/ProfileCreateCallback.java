/*
 * Handles the server's reply to a profile creation request for MyProfileActivity. A reply whose
 * "res" is "true" marks the user's local profile as synced. It also stores the returned serverId
 * in the database and in preferences, along with the accessToken, and passes the three captured
 * strings to updateProfileField. Every failure path dismisses the progress dialog if it is
 * showing, shows a snackbar and logs an error.
 */
package com.nornetix.screen.activity;

import app.util2.AppHelper;
import app.util2.Logger;

import com.nornetix.R;
import com.nornetix.model.User;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileCreateCallback implements Callback<JsonElement>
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
	public void onFailure(Call<JsonElement> call, Throwable throwable)
	{
		// The UI steps are wrapped so that an exception there still lets the error below be
		// logged.
		try
		{
			if(activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}

			AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		Logger.logError("Error", "Error: " + throwable.getMessage());
	}

	@Override
	public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
	{
		try
		{
			// Retrofit gives a null body for unsuccessful HTTP codes, so this branch also covers
			// server errors.
			if(response.body() != null)
			{
				// A missing key makes get return null, and the chained getAsString then throws;
				// the outer catch turns that into the generic error.
				if(response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true"))
				{
					activity.database.markProfileSynced(user.getUserUUID());
					activity.database.updateServerId(user.getUserUUID(), response.body().getAsJsonObject().get("serverId").getAsString());

					activity.preferences.setAccessToken(response.body().getAsJsonObject().get("accessToken").getAsString());
					activity.preferences.setUserServerId(response.body().getAsJsonObject().get("serverId").getAsString());

					activity.updateProfileField(profileDataA, profileDataB, profileDataC);
				}
				else
				{
					if(activity.progressDialog.isShowing())
					{
						activity.progressDialog.dismiss();
					}

					// The server's message is the name of a string resource
					int resId = activity.getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", activity.getPackageName());

					// getIdentifier returns 0 when no string resource has that name, so an unknown
					// message falls back to the generic text.
					if(resId != 0)
					{
						AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(resId));
					}
					else
					{
						AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
					}

					Logger.logError("Error", "Response false");
				}
			}
			else
			{
				if(activity.progressDialog.isShowing())
				{
					activity.progressDialog.dismiss();
				}

				AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
				Logger.logError("Error", "Error: response null");
			}
		}
		catch(Exception e)
		{
			if(activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}

			AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
			Logger.logError("Error", "Error in create profile: " + e.getMessage());
		}
	}
}
