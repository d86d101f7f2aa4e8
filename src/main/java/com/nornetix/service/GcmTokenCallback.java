/*
 * Handles the reply to the push-token registration. The "gcmServerId" string is written to the
 * registrar's GamePrefs only when the body's "res" reads true, in any case, so a false or empty
 * reply leaves the stored value unchanged.
 */
package com.nornetix.service;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GcmTokenCallback implements Callback<JsonElement> {

    /**
     * The callback reaches the preferences through this field.
     */
    final GcmTokenRegistrar owner;

    GcmTokenCallback(GcmTokenRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            if (response.body() != null) {
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                	// Set the Google Cloud Messaging Server ID
                    owner.preferences.setGcmServerId(response.body().getAsJsonObject().get("gcmServerId").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {

    }
}
