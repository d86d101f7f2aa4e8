/*
 * Builds the configuration request from fixed fields, the Android device id, a device description
 * and, when the local database holds a nonzero country id for the current user, that id. It sends
 * the request from the constructor and leaves the reply to ConfigCallback, which writes into this
 * object's database and prefs fields.
 */
package com.nornetix.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.database.DatabaseHelper;
import app.prefs.AppUtils;
import app.prefs.GamePrefs;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Request for basic app configuration
 */
public class ConfigFetcher {
    private Context context;
    DatabaseHelper database;
    GamePrefs prefs;

    public ConfigFetcher (Context context) {
        this.context = context;
        database = new DatabaseHelper(context);
        // database and prefs are set before the request starts because the callback reads both
        // when the reply arrives.
        prefs = new GamePrefs(context);

        //prepare request parameters and fetch config
        //from server
        requestConfig();
    }

    private void requestConfig() {
        Map data = new HashMap<String, String>();
        data.put("key", "YOUR_API_KEY");
        data.put("deviceType", "Android");
        data.put("deviceId", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("version_name","3.4");
        data.put("version_code",String.valueOf(41));
        data.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);
        // A country id of 0 is treated as unknown and the field is left out; the id is looked up a
        // second time when it is added.
        int countryId = database.getCountryId(new GamePrefs(context).getUserUuid());
        if (countryId != 0) {
            data.put("countryId", String.valueOf(database.getCountryId(new GamePrefs(context).getUserUuid())));
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppUtils.createHttpClient())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        service.getAdCounter(data).enqueue(new ConfigCallback(this));
    }
}
