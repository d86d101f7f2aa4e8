/*
 * Declares the Retrofit endpoints of the quiz web service. Each one is a POST to a server script,
 * and the reply comes back as a raw Gson JsonElement for the caller to read. Multipart methods
 * send a map of RequestBody parts, and form-encoded methods send plain string fields. The senders
 * in this package build the Retrofit instance, fill the map and enqueue the call, then report
 * results through ApiCallback.
 */
package com.nornetix.service;

import com.google.gson.JsonElement;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiService {

	/**
	 * Each map key becomes a part name, so text and file parts can travel in one request.
	 */
	@Multipart
	@POST("create_user.php")
	Call<JsonElement> createUser(@PartMap Map<String, RequestBody> map);

	/**
	 * Each map entry becomes one name=value form field; ProfileUpdater sends the coin total and
	 * the history JSON here.
	 */
	@FormUrlEncoded
	@POST("set_coin_history.php")
	Call<JsonElement> setCoinHistory(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_coin_history.php")
	Call<JsonElement> getCoinHistory(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_leader_rank_v2_1.php")
	Call<JsonElement> getLeaderRank(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("set_gcm_token.php")
	Call<JsonElement> setGcmToken(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_ad_counter.php")
	Call<JsonElement> getAdCounter(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("email_otp.php")
	Call<JsonElement> sendEmailOtp(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("email_otp_verify.php")
	Call<JsonElement> verifyEmailOtp(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_coin_purchase_detail.php")
	Call<JsonElement> getCoinPurchaseDetail(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("user_login.php")
	Call<JsonElement> loginUser(@FieldMap Map<String, String> map);

	@Multipart
	@POST("edit_profile_detail.php")
	Call<JsonElement> editProfile(@PartMap Map<String, RequestBody> map);

	@FormUrlEncoded
	@POST("contactus.php")
	Call<JsonElement> contactUs(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_public_profile.php")
	Call<JsonElement> getPublicProfile(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("link_account.php")
	Call<JsonElement> linkAccount(@FieldMap Map<String, String> map);

	/**
	 * Result channel used by EmailOtpCallback. onSuccess receives the "res" string and the whole
	 * reply body, and onError receives a message.
	 */
	interface ApiCallback {
		void onSuccess(String result, JsonElement body);

		void onError(String message);
	}
	@FormUrlEncoded
	@POST("dlink_account.php")
	Call<JsonElement> unlinkAccount(@FieldMap Map<String, String> map);
}
