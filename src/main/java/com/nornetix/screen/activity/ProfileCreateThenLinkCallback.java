/*
 * Finishes a profile-create request made from MyProfileActivity and, when the server accepts it,
 * goes straight on to linkAccount with the values fixed at construction. Success updates the
 * database and preferences from the response body before linking. A transport failure, a null
 * body, a refused result or an exception while reading all end with a snackbar and an error log.
 * The progressDialog, rootLayout, database and preferences it uses all belong to the activity,
 * which must have them set up before the response arrives.
 */
package com.nornetix.screen.activity;

import com.nornetix.R;
import com.nornetix.model.User;

import app.util2.AppHelper;
import app.util2.Logger;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result handler for the profile-create request. On success it stores the server identity, then
 * continues with linkAccount using the values captured at construction.
 */
class ProfileCreateThenLinkCallback implements Callback<JsonElement> {

    final MyProfileActivity activity;
    final User user;
    /**
     * position and the three extras are only passed on, in the same order, to linkAccount; nothing
     * here checks them.
     */
    final int position;
    final String extraOne;
    final String extraTwo;
    final String extraThree;

    ProfileCreateThenLinkCallback(MyProfileActivity activity, User user, int position, String extraOne, String extraTwo, String extraThree) {
        this.activity = activity;
        this.user = user;
        this.position = position;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // The UI calls are wrapped so the failure is still logged if dismissing the dialog or
        // showing the snackbar throws.
        try {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A Throwable with a null message is still logged, as "Error: null", because string
        // concatenation turns null into that text.
        Logger.logError("Error", "Error: " + t.getMessage());
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            // Retrofit leaves the body null for a non-2xx response, so such responses take the
            // else branch below with the generic error.
            if (response.body() != null) {
                // The "res" value is compared case-insensitively, so "TRUE" also counts as
                // success.
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {

                    // The user is marked synced and given its "serverId" before the same id and
                    // token go into preferences.
                    activity.database.markProfileSynced(user.getUserUUID());
                    // If "serverId" is absent, get returns null and getAsString throws here after
                    // markProfileSynced has already run, and the catch then reports the generic
                    // error.
                    activity.database.updateServerId(user.getUserUUID(), response.body().getAsJsonObject().get("serverId").getAsString());

                    // A missing "accessToken" throws the same way, with both database writes
                    // already done.
                    activity.preferences.setAccessToken(response.body().getAsJsonObject().get("accessToken").getAsString());
                    activity.preferences.setUserServerId(response.body().getAsJsonObject().get("serverId").getAsString());

                    // The progress dialog stays showing on this path. Every other path dismisses
                    // it.
                    activity.linkAccount(position, extraOne, extraTwo, extraThree);
                } else {
                    // Any "res" other than true in any letter case, for example "false", lands
                    // here; a missing "res" or "message" throws instead and ends in the catch.
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // The server's "message" value is used as a string resource name.
                    // getIdentifier returns 0 when no such resource exists, which falls back to
                    // the generic error.
                    int messageResId = activity.getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", activity.getPackageName());
                    if (messageResId != 0) {
                        AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(messageResId));
                    } else {
                        AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
                    }
                    Logger.logError("Error", "Response false");
                }
            } else {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
                Logger.logError("Error", "Error: response null");
            }
        } catch (Exception ex) {
            // Any exception while reading the body or writing storage ends here, with the generic
            // error shown.
            if (activity.progressDialog.isShowing()) {
                // The check matters because the refused branch may already have dismissed the
                // dialog before reading "message" threw, so the dialog is not dismissed twice.
                activity.progressDialog.dismiss();
            }
            AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
            Logger.logError("Error", "Error in create profile: " + (ex.getMessage()));
        }
    }
}
