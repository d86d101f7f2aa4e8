/*
 * Sends app and device details to a remote config endpoint as soon as an instance is built, then
 * applies the reply asynchronously. The constructor creates the database helper and preferences
 * before starting the request, because the callback writes to both. A reply is used only when its
 * body has res equal to true (ignoring case) and a content object. In that case the whole object
 * goes to the database helper, and three optional keys are copied into preferences. Transport
 * failures are dropped, and parse errors are only printed.
 */
package app.remote;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigLoader {
    private DatabaseHelper store;
    private AppPreferences prefs;
    private Context context;

    public ConfigLoader(Context context) {
        this.context = context;
        this.store = new DatabaseHelper(context);
        this.prefs = new AppPreferences(context);
        // Starting the fetch here means that constructing a ConfigLoader is itself the network
        // request; store and prefs are already assigned when the callback reads them.
        fetchConfig();
    }

    private void fetchConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        params.put("deviceId", Settings.Secure.getString(context.getApplicationContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("version_name", "3.17");
        params.put("version_code", String.valueOf(61));

        String deviceInfo = "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL +
                ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT;
        params.put("device_info", deviceInfo);

        // countryId is added only when the stored id for the current user UUID is nonzero, so zero
        // means no country is sent.
        if(store.getCountryId(new AppPreferences(context).getUserUUID())!=0) {
            params.put("countryId", String.valueOf(store.getCountryId(new AppPreferences(context).getUserUUID())));
        }

        // A fresh Retrofit instance is built on every fetch; the Gson converter delivers the body
        // as a JsonElement.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.quizhub.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<JsonElement> call = apiService.getAdCounter(params);
        // enqueue returns at once and the callback runs later, so the constructor finishes before
        // any stored value changes.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        // If the body is not an object or lacks res, this line throws and control
                        // jumps to the catch, leaving stored data as it was.
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            if (response.body().getAsJsonObject().has("content")) {
                                JsonObject obj = response.body().getAsJsonObject().get("content").getAsJsonObject();
                                // The full content object is stored before the individual keys are
                                // read, so it is kept even if a later getAsInt or getAsString
                                // throws on an unexpected value type.
                                store.saveAdPreferences(obj);
                                if (obj.has("force_app_update")) {
                                    // Each key is applied only when present and passing the isJsonNull()
                                    // check; otherwise the earlier stored preference stays.
                                    if (!obj.get("force_app_update").isJsonNull()) {
                                        prefs.setUpdateType(obj.get("force_app_update").getAsInt());
                                    }
                                }
                                if (obj.has("full_screen_ads_android")) {
                                    if (!obj.get("full_screen_ads_android").isJsonNull()) {
                                        prefs.setInterstitialAdsId(obj.get("full_screen_ads_android").getAsString());
                                    }
                                }
                                if (obj.has("small_banner_android")) {
                                    if (!obj.get("small_banner_android").isJsonNull()) {
                                        prefs.setBannerAdsId(obj.get("small_banner_android").getAsString());
                                    }
                                }
                                Logger.logInfo("Config response : "+obj);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Transport failures leave preferences and the database untouched, and nothing is
            // retried.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }
}
