package com.nornetix.screen.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.prefs.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the Facebook id and email from the Graph response to the profile screen.
 */
class FacebookProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback2 owner;

    FacebookProfileRequestCallback(FacebookLoginCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        String email = "";
        String facebookId = "";
        try {
            // A missing key leaves the value as an empty string instead of throwing.
            if (object.has("email") && object.getString("email") != null) {
                email = object.getString("email");
            }
            if (object.has("id") && object.getString("id") != null) {
                facebookId = object.getString("id");
            }

            // The first argument is always 1, and the last is always an empty string.
            owner.profileActivity.submitProfileAfterLink(1,
                                                         facebookId,
                                                         email,
                                                         "");
        } catch (JSONException e) {
            Logger.logTaggedMessage("Error", "Error in getting details from Facebook: " + e.getMessage());
        }
    }
}
