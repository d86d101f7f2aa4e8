/*
 * Takes the reply to a Facebook Graph request, reads its email and id fields and passes them to
 * the profile activity's linkAccount with 1 as the first argument and an empty last argument;
 * failures are only logged.
 */
package com.nornetix.screen.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.util2.Logger;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final MyProfileActivity profileActivity;

    FacebookProfileRequestCallback(MyProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        String email = "";
        String facebookId = "";
        // A response error or a null object ends the callback here, so linkAccount is not called.
        if (response.getError() != null || object == null) {
            Logger.logError("Error", "Error in getting details from Facebook: " + response.getError());
            return;
        }
        try {
            // Both fields are optional: a missing email or id stays an empty string, so
            // linkAccount can receive empty values.
            if (object.has("email") && object.getString("email") != null) {
                email = object.getString("email");
            }
            if (object.has("id") && object.getString("id") != null) {
                facebookId = object.getString("id");
            }

            profileActivity.linkAccount(1,
                                                         facebookId,
                                                         email,
                                                         "");
        } catch (JSONException e) {
            Logger.logError("Error", "Error in getting details from Facebook: " + e.getMessage());
        }
    }
}
