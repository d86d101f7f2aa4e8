/*
 * Asks the server to email a one-time code to the given address and reports the outcome through
 * ApiService.ApiCallback. The constructor starts the request at once, and the callback fires later
 * on completion. A "res" of "true" or "false" goes to onSuccess with that string as the key. A
 * null body, another "res" value or a network failure goes to onError. A reply that cannot be
 * parsed is caught and printed, and neither callback method is called.
 */
package app.remote;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.util2.AppHelper;

public class OtpEmailSender {
    Context context;

    /**
     * The callback is the only way the caller learns the result; nothing is returned or stored.
     */
    public OtpEmailSender(Context context, String email, ApiService.ApiCallback callback) {
        this.context = context;
        requestOtp(email, callback);
    }

    private void requestOtp(String email, final ApiService.ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("email", email);
        // "version" is a fixed string here, the same value CoinHistoryUploader sends as
        // version_name.
        params.put("version", "3.17");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService api = retrofit.create(ApiService.class);
        Call<JsonElement> call = api.sendEmailOtp(params);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A body that is not a JSON object, or a missing "res", throws inside this block.
                // The catch then only prints, so the caller gets no callback in that case.
                try {
                    if (response.body() != null) {
                        // Both "true" and "false" results go to onSuccess; any other value is an error
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            // The key passed here is "true", and on the next branch it is "false",
                            // so callers must check responseKey to tell them apart.
                            callback.onSuccess(response.body().getAsJsonObject().get("res").getAsString(), response.body());
                        } else if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("false")) {
                            callback.onSuccess(response.body().getAsJsonObject().get("res").getAsString(), response.body());
                        } else {
                            callback.onError("");
                        }
                    } else {
                        callback.onError("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                // getMessage can be null, so onError may receive null here instead of text.
                callback.onError(t.getMessage());
            }
        });
    }
}
