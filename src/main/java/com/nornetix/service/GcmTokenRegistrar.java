/*
 * Sends the stored push token to the web service as soon as it is constructed, tagged with the
 * device type and the Android ID. The enqueued call replies on GcmTokenCallback, which reads this
 * object's preferences field to save the server ID. That field must therefore be set before the
 * request is made, and the constructor does this first.
 */
package com.nornetix.service;

import android.content.Context;
import android.provider.Settings;

import app.prefs.AppUtils;
import app.prefs.GamePrefs;

import com.google.gson.JsonElement;

import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers the Google Cloud Messaging device token.
 */
public class GcmTokenRegistrar {
    GamePrefs preferences;

    public GcmTokenRegistrar(Context context) {
        preferences = new GamePrefs(context);
        // Connect to webservice and register the GCM Token
        registerGcmToken();
    }

    /**
     * Connects to webservice and register the GCM Token
     */
    private void registerGcmToken() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        // The Android ID is read through the Facebook SDK's application context, not the context
        // given to the constructor.
        params.put("deviceId", Settings.Secure.getString(FacebookSdk.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        // The token sent is whatever GamePrefs holds at construction time.
        params.put("gcmToken", preferences.getGcmToken());

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.quizapi.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppUtils.createHttpClient());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<JsonElement> call = apiService.setGcmToken(params);
        call.enqueue(new GcmTokenCallback(this));
    }
}
