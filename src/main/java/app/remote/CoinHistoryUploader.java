/*
 * Uploads the locally stored coin history and the current coin total to the server as soon as an
 * instance is built. The constructor sets the database helper and preferences, then calls the
 * upload, so building the object is the whole API. The request carries user ids from preferences,
 * the Android ID, fixed version values, a device description and the history as a JSON string. It
 * is sent asynchronously. Only a reply whose "res" is "true" marks the local history synced; every
 * other outcome is just logged.
 */
package app.remote;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;

public class CoinHistoryUploader {
    private Context context;
    private DatabaseHelper coinHistoryStore;
    private AppPreferences prefs;

    public CoinHistoryUploader(Context context) {
        this.context = context;
        coinHistoryStore = new DatabaseHelper(context);
        prefs = new AppPreferences(context);
        // This must run after the fields above are assigned, because the upload reads prefs and
        // coinHistoryStore.
        uploadCoinHistory();
    }

    private void uploadCoinHistory() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", "YOUR_API_KEY");
        parameters.put("udid", prefs.getUserUUID());
        parameters.put("userId", prefs.getUserServerId());
        parameters.put("deviceType", "Android");
        parameters.put("deviceId", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        parameters.put("version_name", "3.17");
        parameters.put("version_code", String.valueOf(61));
        parameters.put("language", prefs.getLanguage());
        parameters.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);
        parameters.put("coins", String.valueOf(prefs.getTotalCoins()));
        // The history is read once, at the moment the request is built.
        parameters.put("coinHistory", coinHistoryStore.getCoinHistoryJson());

        // A new Retrofit client is built for every upload. The trailing slash on the base URL lets
        // "set_coin_history.php" resolve under webservice/.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService api = retrofit.create(ApiService.class);
        Call<JsonElement> call = api.setCoinHistory(parameters);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        // A missing "res" field or a body that is not an object throws here and is
                        // caught below, so the history is not marked synced.
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            coinHistoryStore.markCoinHistorySynced();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the error is only printed, and local history is left as it
                // is.
                t.printStackTrace();
            }
        });
    }
}
