/*
 * Starts an email OTP request as soon as it is constructed. The form fields are built, a Retrofit
 * client with the Gson converter is made for this one call, and the call is enqueued. The reply
 * arrives later on EmailOtpCallback, which reports to the given ApiCallback.
 */
package com.nornetix.service;

import android.content.Context;

import app.prefs.AppUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmailOtpSender {
	Context context;

	public EmailOtpSender(Context context, final String emailAddress, ApiService.ApiCallback callback) {
		this.context = context;
		sendOtp(emailAddress, callback);
	}

	private void sendOtp(String emailAddress, ApiService.ApiCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("key", "YOUR_API_KEY");
		params.put("email", emailAddress);
		params.put("version", "3.4");
		// A new Retrofit instance is built for every request, and none is kept between senders.
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl("https://www.quizapi.example/webservice/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(AppUtils.createHttpClient());
		Retrofit retrofit = builder.build();
		ApiService apiService = retrofit.create(ApiService.class);
		Call<JsonElement> call = apiService.sendEmailOtp(params);
		call.enqueue(new EmailOtpCallback(this, callback));
	}
}
