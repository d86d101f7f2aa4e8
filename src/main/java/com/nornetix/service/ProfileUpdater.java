/*
 * Uploads the player's coin total and coin history as soon as it is constructed. The user IDs,
 * language, device details and app version fields travel with them. The history field is
 * package-visible because ProfileUpdateCallback marks the history synced through it once the
 * server answers true.
 */
package com.nornetix.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.database.DatabaseHelper;
import app.prefs.AppUtils;
import app.prefs.GamePrefs;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileUpdater {
    /**
     * Set before the request is sent, since the callback may use it once the reply arrives.
     */
    DatabaseHelper history;
    private Context context;
    private GamePrefs preferences;

    public ProfileUpdater(Context context) {
        this.context = context;
        history = new DatabaseHelper(context);
        preferences = new GamePrefs(context);
        // Sync coins and coin history to server
        updateProfile();
    }

    private void updateProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("udid", preferences.getUserUuid());
        params.put("userId", preferences.getUserServerId());
        params.put("deviceType", "Android");
        params.put("deviceId", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("version_name", "3.4");
        params.put("version_code", String.valueOf(41));
        params.put("language", preferences.getLanguage());
        // Sent as one readable string, for example "Manufacture: X, Model: Y, Product: Z, OS
        // Version: 33".
        params.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);
        params.put("coins", String.valueOf(preferences.getTotalCoins()));
        // The whole history goes as a single JSON string field alongside the coin total read just
        // above.
        params.put("coinHistory", history.getCoinHistoryJson());

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.quizapi.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppUtils.createHttpClient());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<JsonElement> call = apiService.setCoinHistory(params);
        call.enqueue(new ProfileUpdateCallback(this));
    }
}
