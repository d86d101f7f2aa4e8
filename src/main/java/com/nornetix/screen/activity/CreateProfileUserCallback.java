/*
 * Handles the server reply to a create-profile request made from CreateProfileActivity. Every
 * piece of state it changes belongs to that activity; the callback itself holds only the startQuiz
 * choice, the section name and the dialog to close. A successful reply runs in a fixed order: copy
 * the photo name and server id onto activity.user, replace the stored user, write uuid, name,
 * token and server id to preferences, track the login type, credit coins, then open the next
 * screen and finish. The order matters because later steps read values that earlier steps stored,
 * such as the user uuid in preferences.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import app.game.coins.CoinRewards;
import app.prefs.AppUtils;
import app.prefs.Logger;
import com.nornetix.R;
import com.nornetix.model.Coin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the profile-creation request. On success it replaces the local user,
 * stores the session in preferences, credits the starting coins and opens the next screen. On any
 * other outcome it shows a snackbar. The progress dialog is dismissed on every path.
 */
class CreateProfileUserCallback implements Callback<c.b.c.u> {

    /**
     * Source of user, database, preferences, sessionHelper and rootView for every branch, and the
     * Context used for resources, strings and intents.
     */
    final CreateProfileActivity activity;
    /**
     * Picks the screen opened after success: true opens QuizTimerActivity, while false saves
     * sectionName and opens HomeActivity.
     */
    final boolean startQuiz;
    /**
     * Read only on the home-screen path, where saveSection receives it; the quiz path ignores it.
     */
    final String sectionName;
    /**
     * Closed in the finally block of onResponse or inside onFailure, whichever of Retrofit's two
     * callbacks runs.
     */
    final ProgressDialog progressDialog;

    CreateProfileUserCallback(CreateProfileActivity activity, boolean startQuiz, String sectionName, ProgressDialog progressDialog) {
        this.activity = activity;
        this.startQuiz = startQuiz;
        this.sectionName = sectionName;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        try {

            // Retrofit leaves the body null for replies with a non-2xx status, so those reach the
            // else branch below and show only the generic error.
            if (response.body() != null) {
                // Only the string "true", in any letter case, counts as success. Any other value
                // goes to the message branch.
                if (response.body().f().a("res").i().equalsIgnoreCase("true")) {

                    //set photo filename
                    activity.user.setPhotoName(response.body().f().a("photo").i());

                    //store the server id of the user received in the response
                    activity.user.setServerId(response.body().f().a("serverId").i());

                    //create user in local database

                    activity.database.clearUserData();

                    // clearUserData runs first so that only the newly created user remains in the
                    // local database.
                    activity.database.insertUser(activity.user, false);

                    //update preferences
                    activity.preferences.setUserUuid(activity.user.getUserUUID());
                    // Uuid and name come from activity.user, filled before the request was sent;
                    // only the token and server id are taken from the reply.
                    activity.preferences.setUserName(activity.user.getName());
                    activity.preferences.setAccessToken(response.body().f().a("accessToken").i());
                    // The server id is read from the reply a second time; it is the same value
                    // already set on activity.user, so the stored user and preferences hold the
                    // same id.
                    activity.preferences.setUserServerId(response.body().f().a("serverId").i());
                    // Login is marked complete only after the token and the server id are stored.
                    activity.preferences.setLoginCompleted(true);

                    //track the login type

                    switch (activity.user.getLoginType()) {
                        // A login type outside 0 to 4 matches no case and is not tracked, but the
                        // flow continues.
                        case 0:
                            //skipped login
                            activity.sessionHelper.trackEvent("Create_Profile", "Skip");
                            break;
                        case 1:
                            //logged in through Facebook
                            activity.sessionHelper.trackEvent("Create_Profile", "Facebook");
                            break;
                        case 2:
                            //logged in through Google
                            activity.sessionHelper.trackEvent("Create_Profile", "Google");
                            break;
                        case 3:
                            //logged in through email
                            activity.sessionHelper.trackEvent("Create_Profile", "Email");
                            break;
                        case 4:
                            //logged in through phone
                            activity.sessionHelper.trackEvent("Create_Profile", "Phone");
                            break;
                    }

                    // Exactly one of the update bonus and the install bonus is credited. Because
                    // the flag is cleared at the end of this branch, later profile creations take
                    // the install branch.
                    if (activity.preferences.shouldCalculateCoins()) {
                        //insert an update coins record and set total coins in prefs
                        activity.database.insertCoin(Coin.TYPE_UPDATE, 0, 0, activity.getResources().getInteger(R.integer.coins_on_update), "");

                        // Each bonus is written twice: as a coin record in the database and as a
                        // read-then-write increase of the preference total. Changing one of the
                        // pair without the other makes the two disagree.
                        activity.preferences.setTotalCoins(activity.preferences.getTotalCoins() + activity.getResources().getInteger(R.integer.coins_on_update));

                        //calculate rewards for ids 1 to 16
                        long rewards = 0;

                        // Ids 1 to 16 inclusive are summed. For example, rewards of 10 for id 1, 5
                        // for id 3 and 0 elsewhere give 15, which is inserted as one record.
                        for (int i = 1; i <= 16; i++) {
                            // getUserUuid returns the uuid stored a few steps earlier, so rewards
                            // are summed for the new user. Moving this loop above the preference
                            // writes would sum them for whatever uuid was stored before.
                            long rewardTemp = activity.database.getRewards(activity.preferences.getUserUuid(), i);
                            rewards += rewardTemp;
                        }
                        //insert the summed rewards at once
                        if (rewards > 0) {
                            // The value returned by insertCoinRewards, not the raw sum, is what
                            // gets added to total coins.
                            activity.preferences.setTotalCoins(activity.preferences.getTotalCoins() + CoinRewards.insertCoinRewards(activity, null, activity.preferences.getUserUuid(), rewards, true, true));
                        }

                        // These three flags change only on the update path; the install path
                        // leaves them as they were.
                        activity.preferences.setCoinHistoryRetrieved(true);
                        activity.preferences.setChapterShowCase(true);
                        activity.preferences.setShouldCalculateCoins(false);
                    } else {
                        //insert an install coins record and set total coins in prefs
                        activity.database.insertCoin(Coin.TYPE_INSTALL, 0, 0, activity.getResources().getInteger(R.integer.coins_on_install), "");

                        activity.preferences.setTotalCoins(activity.preferences.getTotalCoins() + activity.getResources().getInteger(R.integer.coins_on_install));
                    }

                    // The sign-up bonus comes on top of the install or update bonus. Skipped
                    // logins (type 0) get only the first.
                    if (activity.user.getLoginType() != 0) {
                        //not a skipped login user, add a coin record for Sign Up and increment total coins
                        activity.database.insertCoin(Coin.TYPE_SIGN_UP, 0, 0, activity.getResources().getInteger(R.integer.coins_on_sign_up), "");

                        // With coins_on_install 50 and coins_on_sign_up 100, a Google login on a
                        // fresh install adds 150 in all, while a skipped login adds 50.
                        activity.preferences.setTotalCoins(activity.preferences.getTotalCoins() + activity.getResources().getInteger(R.integer.coins_on_sign_up));
                    }

                    Intent intent;

                    if (startQuiz) {
                        intent = new Intent(activity, QuizTimerActivity.class);
                    } else {
                        // The section is saved only on the path to the home screen, not when going
                        // to the quiz.
                        activity.database.saveSection(sectionName);
                        intent = new Intent(activity, HomeActivity.class);
                    }
                    // Clearing the task means Back cannot return to profile creation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    // finish follows startActivity, so the next screen is launched before this
                    // activity ends.
                    activity.finish();
                } else {
                    // The server message is looked up as a string resource name. getIdentifier
                    // returns 0 for an unknown name, which falls back to the generic error.
                    final int resId = activity.getResources().getIdentifier(response.body().f().a("message").i(), "string", activity.getPackageName());
                    if (resId != 0) {
                        AppUtils.showSnackbar(activity, activity.rootView, activity.getString(resId));
                    } else {
                        AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
                    }
                    // Logged on both message outcomes, whether or not the server message matched a
                    // string resource.
                    Logger.logTaggedMessage("Error", "Response false");
                }
            } else {
                AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
                Logger.logTaggedMessage("Error", "Error: response null");
            }
        } catch (Exception e) {
            // Any exception here, including a missing field in the body, shows the generic error.
            // Database and preference writes made before the exception stay in place.
            AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
            // getMessage can be null, in which case the log reads "Error in create profile: null".
            Logger.logTaggedMessage("Error", "Error in create profile: " + e.getMessage());
        } finally {
            // The isShowing check avoids dismissing a dialog that is already closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        // Errors from dismissing the dialog or showing the snackbar are only printed. The failure
        // is logged either way.
        try {
            // Unlike onResponse, the dismissal sits inside the try here, so an exception while
            // dismissing also skips the snackbar; the log line below still runs.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(activity, activity.rootView, activity.getString(R.string.error_occurred));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // A null message from t is logged as "Error: null" through string concatenation.
        Logger.logTaggedMessage("Error", "Error: " + t.getMessage());
    }
}
