/*
 * Turns the Graph "me" response into a login request on the LoginActivity, reached through the
 * FacebookLoginCallback. Email, id, first_name and last_name each default to an empty string when
 * absent. The name joins first and last with a space, and the image URL is formatted from the
 * profile-photo string resource with the id. A JSONException is logged and no login request is
 * sent.
 */
package com.nornetix.screen.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.nornetix.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.Logger;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback loginCallback;

    FacebookProfileCallback( FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            String userEmail = "";
            String userId = "";
            String userImage = "";
            String userFirstName = "";
            String userLastName = "";

            // Check email
            if (object.has("email") && object.getString("email") != null)
                userEmail = object.getString("email");
            // Check user id
            if (object.has("id") && object.getString("id") != null)
                userId = object.getString("id");

            if (object.has("first_name") && object.getString("first_name") != null)
                userFirstName = object.getString("first_name");

            if (object.has("last_name") && object.getString("last_name") != null)
                userLastName = object.getString("last_name");


            // A missing last name leaves a trailing space, and with both names missing the name is
            // a single space.
            String userName = userFirstName+" "+userLastName; 

            // An absent id still yields a URL, formatted with an empty string.
            userImage = loginCallback.activity.getString(R.string.facebook_profile_photo_url,userId);

            // Send login request
            loginCallback.activity. sendAuthRequest(1, userId, userName, userEmail, "", userImage);

        } catch (JSONException e) {


            Logger.logTaggedMessage("Error", "Error in getting details from Facebook: " + e.getMessage());
        }
    }
}
