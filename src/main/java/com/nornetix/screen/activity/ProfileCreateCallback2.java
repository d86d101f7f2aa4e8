package com.nornetix.screen.activity;

import com.nornetix.R;
import com.nornetix.model.User;

import app.prefs.AppUtils;
import app.prefs.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result handler for the profile-create request. On success it stores the server identity, then
 * continues with linkAccount using the values captured at construction.
 */
class ProfileCreateCallback2 implements Callback<c.b.c.u> {

    final MyProfileActivity activity;
    final User user;
    final int position;
    final String extraOne;
    final String extraTwo;
    final String extraThree;

    ProfileCreateCallback2(MyProfileActivity activity, User user, int position, String extraOne, String extraTwo, String extraThree) {
        this.activity = activity;
        this.user = user;
        this.position = position;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        // The UI calls are wrapped so the failure is still logged if dismissing the dialog or
        // showing the snackbar throws.
        try {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.logTaggedMessage("Error", "Error: " + t.getMessage());
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        try {
            if (response.body() != null) {
                // The "res" value is compared case-insensitively, so "TRUE" also counts as
                // success.
                if (response.body().f().a("res").i().equalsIgnoreCase("true")) {

                    // The user is marked synced and given its "serverId" before the same id and
                    // token go into preferences.
                    activity.database.markUserSynced(user.getUserUUID());
                    activity.database.updateUserServerId(user.getUserUUID(), response.body().f().a("serverId").i());

                    activity.preferences.setAccessToken(response.body().f().a("accessToken").i());
                    activity.preferences.setUserServerId(response.body().f().a("serverId").i());

                    // The progress dialog stays showing on this path. Every other path dismisses
                    // it.
                    activity.linkAccount(position, extraOne, extraTwo, extraThree);
                } else {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // The server's "message" value is used as a string resource name.
                    // getIdentifier returns 0 when no such resource exists, which falls back to
                    // the generic error.
                    int messageResId = activity.getResources().getIdentifier(response.body().f().a("message").i(), "string", activity.getPackageName());
                    if (messageResId != 0) {
                        AppUtils.showSnackbar(activity, activity.rootView, activity.getString(messageResId));
                    } else {
                        AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
                    }
                    Logger.logTaggedMessage("Error", "Response false");
                }
            } else {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
                Logger.logTaggedMessage("Error", "Error: response null");
            }
        } catch (Exception ex) {
            // Any exception while reading the body or writing storage ends here, with the generic
            // error shown.
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
            Logger.logTaggedMessage("Error", "Error in create profile: " + (ex.getMessage()));
        }
    }
}
