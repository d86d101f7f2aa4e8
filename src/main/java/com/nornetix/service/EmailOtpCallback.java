/*
 * Turns the reply to the email OTP request into an ApiCallback result. A "res" of true or false,
 * in any case, goes to onSuccess with that string and the full body, so the caller must check the
 * string itself. Any other value or an empty body goes to onError, and a network failure goes to
 * onError with its message.
 */
package com.nornetix.service;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmailOtpCallback implements Callback<JsonElement> {
	final ApiService.ApiCallback callback;
	final EmailOtpSender sender;

	EmailOtpCallback(EmailOtpSender sender, ApiService.ApiCallback callback) {
		this.sender = sender;
		this.callback = callback;
	}

	@Override
	public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
		try {
			if (response.body() == null) {
				callback.onError("");
			} else if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
				callback.onSuccess(response.body().getAsJsonObject().get("res").getAsString(), response.body());
			} else if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("false")) {
				callback.onSuccess(response.body().getAsJsonObject().get("res").getAsString(), response.body());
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
		callback.onError(t.getMessage());
	}
}
