/*
 * Applies the server's reply to a request that links an account of type linkType to the current
 * user of MyProfileActivity. On success it may grant sign-up coins, stores the new id, email or
 * phone and photo in currentUser and the database, updates the profile views and shows the
 * server's message. On rejection it either signs out fully or shows the message. Both callbacks
 * dismiss the progress dialog first when it is showing.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;
import com.nornetix.model.Coin;

import app.remote.CoinHistoryUploader;
import app.util2.AppHelper;
import app.util2.Logger;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LinkAccountCallback implements Callback<JsonElement> {

    final MyProfileActivity activity;
    /**
     * Selects a case in onResponse's switch: 1 Facebook, 2 Google, 3 email, 4 phone, as the
     * analytics label of each case shows.
     */
    final int linkType;
    final String linkId;
    /**
     * Holds the email for types 1 to 3 and the phone number for type 4, which passes it to
     * setAKPhone.
     */
    final String linkEmail;
    /**
     * Read only by type 2. The other types store an empty photo.
     */
    final String linkPhoto;

    LinkAccountCallback(MyProfileActivity activity,
                        int linkType,
                        String linkId,
                        String linkEmail,
                        String linkPhoto) {
        this.activity = activity;
        this.linkType = linkType;
        this.linkId = linkId;
        this.linkEmail = linkEmail;
        this.linkPhoto = linkPhoto;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // The UI calls sit in a try block so that a failure there cannot skip the error log that
        // follows.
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
        // Runs outside the try block, so the dialog closes on every reply, including one with a
        // null body.
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        try {
            // A null body is reported as a generic error. A body without "res" or "message" throws
            // on getAsString and lands in the catch block, which only logs, so the user sees no
            // snackbar.
            if (response.body() != null) {
                String responseString;
                int resId;
                // The comparison ignores case, so "TRUE" also counts as success. Any other value
                // takes the rejection branch.
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                    // Sign-up coins are granted only when no account is linked to the stored
                    // UUID yet. The transaction row and the preference total must change together.
                    // Example: a total of 50 with coins_on_sign_up 100 becomes 150.
                    if (!activity.database.hasLinkedAccount((SQLiteDatabase) null, activity.preferences.getUserUUID())) {
                        activity.database.insertCoinHistory(Coin.TYPE_SIGN_UP,
                                0, 0, activity.getResources().getInteger(R.integer.coins_on_sign_up), "");
                        activity.preferences.setTotalCoins(activity.preferences.getTotalCoins() +
                                this.activity.getResources().getInteger(R.integer.coins_on_sign_up));
                        // CoinHistoryUploader is built only when both the server id and the local user
                        // id are non-empty. The instance is not stored.
                        if (!activity.preferences.getUserServerId().isEmpty() &&
                                !activity.database.getUserId().isEmpty())
                            new CoinHistoryUploader(activity);
                    }
                    // The coin check above runs before this switch records the new link. A
                    // linkType outside 1 to 4 stores no link here, yet the coin and message steps
                    // still run.
                    switch (linkType) {
                        case 1:
                            activity.currentUser.setFacebookId(linkId);
                            activity.currentUser.setFacebookEmail(linkEmail);
                            activity.facebookConnectText.setVisibility(View.GONE);
                            activity.facebookPhoto.setVisibility(View.VISIBLE);
                            // The URL is the facebook_profile_photo_url string formatted with the
                            // stored Facebook id. Passing this callback lets the loader listener
                            // reach the activity for its avatar fallback.
                            activity.imageLoader.displayImage(
                                    activity.getString(R.string.facebook_profile_photo_url,
                                            activity.currentUser.getFacebookId()),
                                    activity.facebookPhoto,
                                    activity.displayOptions,
                                    new FacebookPhotoLoadListener(this));
                            // The photo argument is empty for Facebook, email and phone links.
                            // Only the Google case stores a photo URL.
                            activity.database.updateSocialLogin(activity.currentUser.getUserUUID(),
                                    linkType, activity.currentUser.getFacebookId(),
                                    activity.currentUser.getFacebookEmail(), "");
                            activity.analytics.logSignUpMethod("Link_Account", "Facebook");
                            break;
                        case 2:
                            activity.currentUser.setGoogleId(linkId);
                            activity.currentUser.setGoogleEmail(linkEmail);
                            activity.currentUser.setGooglePhoto(linkPhoto);
                            activity.googleConnectText.setVisibility(View.GONE);
                            activity.googlePhoto.setVisibility(View.VISIBLE);
                            // The Google photo is loaded straight from the URL that came in as
                            // linkPhoto.
                            activity.imageLoader.displayImage(activity.currentUser.getGooglePhoto(),
                                    activity.googlePhoto,
                                    activity.displayOptions,
                                    new MyProfileImageLoadingListener(this));
                            activity.database.updateSocialLogin(activity.currentUser.getUserUUID(),
                                    linkType, activity.currentUser.getGoogleId(),
                                    activity.currentUser.getGoogleEmail(),
                                    activity.currentUser.getGooglePhoto());
                            activity.analytics.logSignUpMethod("Link_Account", "Google");
                            break;
                        case 3:
                            // Type 3 stores linkId as the email id and shows the email in
                            // emailText.
                            activity.currentUser.setAKIdEmail(linkId);
                            activity.currentUser.setAKEmail(linkEmail);
                            activity.emailText.setText(activity.currentUser.getAKEmail());
                            activity.database.updateSocialLogin(activity.currentUser.getUserUUID(),
                                    linkType, activity.currentUser.getAKIdEmail(),
                                    activity.currentUser.getAKEmail(), "");
                            activity.analytics.logSignUpMethod("Link_Account", "Email");
                            break;
                        case 4:
                            // Type 4 stores linkEmail as the phone number shown in phoneText.
                            activity.currentUser.setAKIdPhone(linkId);
                            activity.currentUser.setAKPhone(linkEmail);
                            activity.phoneText.setText(activity.currentUser.getAKPhone());
                            activity.database.updateSocialLogin(activity.currentUser.getUserUUID(),
                                    linkType, activity.currentUser.getAKIdPhone(),
                                    activity.currentUser.getAKPhone(), "");
                            activity.analytics.logSignUpMethod("Link_Account", "Phone");
                            break;
                    }
                    responseString = response.body().getAsJsonObject().get("message").getAsString();
                    // The server's "message" is used as a string resource name. getIdentifier
                    // returns 0 when no such resource exists, and the generic error is shown
                    // instead. The link stays saved either way.
                    resId = activity.getResources().getIdentifier(responseString, "string",
                            activity.getPackageName());
                    if (resId != 0)
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(resId));
                    else
                        AppHelper.showSnackbar(activity, activity.rootLayout,
                                activity.getString(R.string.error_occurred));
                } else {
                    // Same lookup as on success. In this branch no coins or link data change
                    // locally.
                    responseString = response.body().getAsJsonObject().get("message").getAsString();
                    resId = activity.getResources().getIdentifier(responseString, "string",
                            activity.getPackageName());
                    // Account is logged in elsewhere: sign out locally and go back to the login screen
                    if (resId == activity.getResources().getIdentifier("account_logged_other",
                            "string", activity.getPackageName())) {
                        // Preferences, the database and the Google client session are all cleared
                        // before the toast and the login screen. CLEAR_TASK with NEW_TASK empties
                        // the back stack, so the profile screen cannot be returned to.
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
                // An empty body is shown to the user and also logged.
                AppHelper.showSnackbar(activity, activity.rootLayout,
                        activity.getString(R.string.error_occurred));
                Logger.logError("Error", "Error: response null");
            }
        } catch (Exception e) {
            // The catch block only logs. Steps done before the throw stay in place, such as
            // granted coins or a stored link.
            Logger.logError("Error", "Error in linking acc: " + e.getMessage());
        }
    }

}
