/*
 * Registers the stored push token with the server, together with the Android ID, and saves the
 * server's id for it. The constructor starts the request immediately, so building an instance is
 * all a caller does. The call is asynchronous. Only a reply whose "res" is "true" writes
 * gcmServerId to preferences. Failures and malformed replies leave the stored value unchanged.
 */
package app.remote;

import android.content.Context;
import android.provider.Settings;

import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.util2.AppHelper;
import app.util2.AppPreferences;

public class GcmTokenRegistrar {
    private AppPreferences prefs;

    public GcmTokenRegistrar(Context context) {
        prefs = new AppPreferences(context);
        registerGcmToken();
    }

    private void registerGcmToken() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        // The Android ID is read through FacebookSdk's application context, not through the
        // context passed to the constructor.
        params.put("deviceId", Settings.Secure.getString(FacebookSdk.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("gcmToken", prefs.getGcmToken());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService api = retrofit.create(ApiService.class);
        Call<JsonElement> call = api.setGcmToken(params);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            // If "gcmServerId" is missing, get returns null and getAsString
                            // throws. The exception is caught below, so nothing is stored.
                            prefs.setGcmServerId(response.body().getAsJsonObject().get("gcmServerId").getAsString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Transport failures are ignored, so the previously stored server id stays as it was.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }
}
