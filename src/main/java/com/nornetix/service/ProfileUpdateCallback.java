package com.nornetix.service;

import c.b.c.u;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileUpdateCallback implements Callback<u> {
    final ProfileUpdater owner;

    ProfileUpdateCallback(ProfileUpdater owner) {
        this.owner = owner;
    }

    /**
     * History is marked synced only when the server answers res "true". Null bodies, other answers
     * and failures leave it unmarked.
     */
    @Override
    public void onResponse(Call<u> call, Response<u> response) {
        try {
            if (response.body() != null && response.body().f().a("res").i().equalsIgnoreCase("true")) {
                owner.history.markCoinHistorySynced();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<u> call, Throwable t) {
        t.printStackTrace();
    }
}
