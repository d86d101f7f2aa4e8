/*
 * Handles the reply to ConfigFetcher's request. When the body's res field reads true in any case
 * and a content object is present, it stores that object through the fetcher's database. If
 * force_app_update is present and not JSON null, it also saves that value as the update type.
 */
package com.nornetix.service;

import app.prefs.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConfigCallback implements Callback<JsonElement> {
    final ConfigFetcher fetcher;

    ConfigCallback(ConfigFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            if(response.body() != null) {
                // A body without res, or a body that is not a JSON object, throws here and is
                // swallowed by the catch below.
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true") && response.body().getAsJsonObject().has("content")) {
                    //get the content
                    JsonObject jContent = response.body().getAsJsonObject().get("content").getAsJsonObject();

                    fetcher.database.saveAdPreferences(jContent);

                    if(jContent.has("force_app_update")) {
                        if(!jContent.get("force_app_update").isJsonNull()) {
                            fetcher.prefs.setUpdateType(jContent.get("force_app_update").getAsInt());
                        }
                    }

                    Logger.logMessage("Config response : " + jContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, and nothing stored earlier is changed.
     */
    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
    }
}
