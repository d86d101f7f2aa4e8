package com.nornetix.service;

import c.b.c.u;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GcmTokenCallback implements Callback<u> {

    final GcmTokenRegistrar owner;

    GcmTokenCallback(GcmTokenRegistrar owner) {
        this.owner = owner;
    }

    /**
     * Only a body whose res is "true" updates the stored server id. Other replies and network
     * failures store and report nothing.
     */
    @Override
    public void onResponse(Call<u> call, Response<u> response) {
        try {
            if (response.body() != null) {
                if (response.body().f().a("res").i().equalsIgnoreCase("true")) {
                	// Set the Google Cloud Messaging Server ID
                    owner.preferences.setGcmServerId(response.body().f().a("gcmServerId").i());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<u> call, Throwable t) {

    }
}
