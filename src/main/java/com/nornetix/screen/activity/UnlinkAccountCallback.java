/*
 * Applies the server's reply to unlinking account type linkType from the current user of
 * MyProfileActivity. On success it clears that link in the database and in currentUser, resets the
 * matching views, and for types 1 and 2 drops a profile photo taken from that account. It then
 * shows the server message. A rejection either signs out fully or shows the message.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;

import app.util2.AppHelper;
import app.util2.Logger;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UnlinkAccountCallback implements Callback<JsonElement> {

    final MyProfileActivity activity;
    /**
     * Uses the same numbering as LinkAccountCallback: 1 Facebook, 2 Google, 3 email, 4 phone.
     */
    final int linkType;

    UnlinkAccountCallback(MyProfileActivity activity, int linkType) {
        this.activity = activity;
        this.linkType = linkType;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // The UI calls sit in a try block so the error log below runs even if they fail.
        try {
            if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
            AppHelper.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.error_occurred));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logError("Error", "Error: " + t.getMessage());
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        // Runs outside the try block, so the dialog closes on every reply.
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        try {
            if (response.body() != null) {
                String responseString;
                int resId;
                // The comparison ignores case. A missing "res" or "message" throws and lands in
                // the catch block, which only logs.
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                    Logger.logInfo("Response : " + response.body());
                    // The database link is cleared before the switch, for any linkType, including
                    // a value outside 1 to 4 that changes nothing in currentUser.
                    activity.database.updateSocialLogin(activity.currentUser.getUserUUID(), linkType, "", "", "");
                    switch (linkType) {
                        case 1:
                            activity.currentUser.setFacebookId("");
                            activity.currentUser.setFacebookEmail("");
                            // A photo taken from this account is reset to "None" in memory and in
                            // the database, and the view returns to the upload placeholder.
                            // Because case is ignored, "facebook" also matches.
                            if (activity.currentUser.getDefaultPhoto().equalsIgnoreCase("Facebook")) {
                                activity.currentUser.setDefaultPhoto("None");
                                activity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
                                activity.uploadPhotoText.setText(R.string.upload_photo);
                                activity.database.updatePhotoSource(activity.currentUser.getUserUUID(), "None", "");
                            }
                            activity.facebookConnectText.setVisibility(View.VISIBLE);
                            activity.facebookPhoto.setVisibility(View.GONE);
                            activity.analytics.logSignUpMethod("UnLink_Account", "Facebook");
                            break;
                        case 2:
                            activity.currentUser.setGoogleId("");
                            activity.currentUser.setGoogleEmail("");
                            activity.currentUser.setGooglePhoto("");
                            // Same reset as type 1, for a photo taken from Google.
                            if (activity.currentUser.getDefaultPhoto().equalsIgnoreCase("Google")) {
                                activity.currentUser.setDefaultPhoto("None");
                                activity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
                                activity.uploadPhotoText.setText(R.string.upload_photo);
                                activity.database.updatePhotoSource(activity.currentUser.getUserUUID(), "None", "");
                            }
                            activity.googleConnectText.setVisibility(View.VISIBLE);
                            activity.googlePhoto.setVisibility(View.GONE);
                            activity.analytics.logSignUpMethod("UnLink_Account", "Google");
                            break;
                        case 3:
                            // Email and phone only clear their fields and restore the prompt text.
                            // The profile photo is left untouched.
                            activity.currentUser.setAKIdEmail("");
                            activity.currentUser.setAKEmail("");
                            activity.emailText.setText(activity.getString(R.string.enter_email));
                            activity.analytics.logSignUpMethod("UnLink_Account", "Email");
                            break;
                        case 4:
                            activity.currentUser.setAKIdPhone("");
                            activity.currentUser.setAKPhone("");
                            activity.phoneText.setText(activity.getString(R.string.enter_phone_number));
                            activity.analytics.logSignUpMethod("UnLink_Account", "Phone");
                            break;
                    }
                    // A message that names no string resource gives resId 0, and the generic error
                    // is shown.
                    responseString = response.body().getAsJsonObject().get("message").getAsString();
                    resId = activity.getResources().getIdentifier(responseString, "string",
                            activity.getPackageName());
                    if (resId != 0)
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(resId));
                    else
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(R.string.error_occurred));
                } else {
                    responseString = response.body().getAsJsonObject().get("message").getAsString();
                    resId = activity.getResources().getIdentifier(responseString, "string",
                            activity.getPackageName());
                    // Account is logged in elsewhere: sign out locally and go back to the login screen
                    if (resId == activity.getResources().getIdentifier("account_logged_other",
                            "string", activity.getPackageName())) {
                        // Everything local is wiped and the Google session ends before the login
                        // screen opens. CLEAR_TASK with NEW_TASK leaves no way back to the profile
                        // screen.
                        activity.preferences.clearUserData();
                        activity.database.clearAllData();
                        AppHelper.logout(activity.googleApiClient);
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(resId), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(activity.getApplicationContext(),
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else if (resId != 0)
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(resId));
                    else
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(R.string.error_occurred));
                }
            } else {
                // An empty body is shown to the user as a generic error and logged.
                AppHelper.showSnackbar(activity, activity.rootLayout,
                        activity.getString(R.string.error_occurred));
                Logger.logError("Error", "Error: response null");
            }
        } catch (Exception e) {
            // A throw after the database update leaves the link cleared there while currentUser or
            // the views may be unchanged.
            Logger.logError("Error", "Error in linking acc: " + e.getMessage());
        }
    }
}
