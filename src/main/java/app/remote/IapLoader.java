/*
 * Downloads the in-app purchase items for one category and hands them to the database helper, to
 * replace the stored details for that category. The constructor saves the category and database
 * helper, then starts the request at once, so creating an instance triggers a refresh. The request
 * carries the same app and device fields as the config fetch, but no device id or country. When
 * the body has res equal to true (ignoring case) and a content field, Gson maps content to a list
 * of IAPItem.
 */
package app.remote;

import android.content.Context;
import android.os.Build;

import com.nornetix.model.IAPItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IapLoader {
    private DatabaseHelper store;
    Context context;
    /**
     * Passed unchanged to replaceIapDetails together with the parsed items.
     */
    private int category;

    public IapLoader(Context context, int category) {
        this.context = context;
        this.store = new DatabaseHelper(context);
        this.category = category;
        fetchIapItems();
    }

    private void fetchIapItems() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        params.put("version_name", "3.17");
        params.put("version_code", String.valueOf(61));
        String deviceInfo = "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL +
                ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT;
        params.put("device_info", deviceInfo);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.quizhub.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<JsonElement> call = apiService.getCoinPurchaseDetail(params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures are only printed; stored items stay as they were.
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            if (response.body().getAsJsonObject().has("content")) {
                                JsonElement jsonElement = response.body().getAsJsonObject().get("content");
                                // The anonymous TypeToken subclass keeps the IAPItem element type
                                // at runtime, so Gson builds IAPItem objects instead of generic
                                // maps.
                                List<IAPItem> iapItems = new Gson().fromJson(jsonElement,
                                        new TypeToken<List<IAPItem>>() {
                                        }.getType());
                                // Reached only after parsing succeeds; a malformed content field
                                // throws first and is caught, so the store is not touched.
                                store.replaceIapDetails(iapItems, category);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
