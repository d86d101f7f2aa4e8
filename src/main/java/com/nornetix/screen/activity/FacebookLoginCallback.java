/*
 * Handles the Facebook login result for a LoginActivity. On success it builds a Graph "me" request
 * whose reply goes to a FacebookProfileCallback that holds this callback, which gives it access to
 * the activity. Errors show a snackbar on the activity's rootLayout: the generic error when the
 * network checker reports a connection, a network error otherwise. Cancel does nothing.
 */
package com.nornetix.screen.activity;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.nornetix.R;

import app.prefs.AppUtils;
import app.prefs.Logger;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginActivity activity;

    FacebookLoginCallback( LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        try {
            final AccessToken accessToken = loginResult.getAccessToken();
            // Get user data from Facebook
            GraphRequest mGraphRequest = GraphRequest.newMeRequest(accessToken, new FacebookProfileCallback(this));
            // Only these four fields are asked for, and FacebookProfileCallback reads exactly
            // these keys.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "email,id,first_name,last_name");
            mGraphRequest.setParameters(parameters);
            mGraphRequest.c();

        } catch (Exception e) {

            // Any exception while building or dispatching the request ends here, with the generic
            // error snackbar and a tagged log entry.
            AppUtils.showSnackbar(activity, activity. rootLayout, activity.getString(R.string.error_occurred));
            Logger.logTaggedMessage("Error", "Error in graph request");
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException exception) {

        // When connected, the generic error is shown and the exception message is logged; without
        // a connection the network-error message is shown instead.
        if (activity. networkChecker.isConnected())  {
            AppUtils.showSnackbar(activity, activity. rootLayout, activity.getString(R.string.error_occurred));
            Logger.logMessage("Facebook Exception : " + exception.getMessage());
        }

        else
            AppUtils.showSnackbar(activity, activity. rootLayout , activity.getString(R.string.network_error));

        // This tagged log entry is written on both branches.
        Logger.logTaggedMessage("Error", "Facebook exception: " + exception.getMessage());
    }
}
