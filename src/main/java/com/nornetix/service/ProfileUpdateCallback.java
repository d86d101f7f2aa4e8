/*
 * Handles the reply to the coin sync. The updater's DatabaseHelper is told to mark the coin
 * history as synced only when the body's "res" is true, in any case. A failed call or any other
 * reply leaves the local history as it was.
 */
package com.nornetix.service;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileUpdateCallback implements Callback<JsonElement> {
    final ProfileUpdater owner;

    ProfileUpdateCallback(ProfileUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            if (response.body() != null && response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                owner.history.markCoinHistorySynced();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        t.printStackTrace();
    }
}
