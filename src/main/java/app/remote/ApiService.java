/*
 * Declares the server endpoints as a Retrofit interface, along with a small callback type for
 * handing results back to callers. Callers build a Retrofit instance, call create on this
 * interface and enqueue the Call a method returns. Two endpoints send multipart bodies built from
 * RequestBody parts; the rest send URL-encoded form fields taken from a String map. OtpEmailSender
 * is the shown user of ApiCallback.
 */
package app.remote;

import okhttp3.RequestBody;

import java.util.Map;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit endpoints, all POSTs relative to the base URL of the Retrofit instance that creates
 * this interface. Each one answers with an JsonElement.
 */
public interface ApiService {
    // ========== Network Callback Interface ==========

    interface ApiCallback {
        /**
         * In OtpEmailSender, responseKey is the reply's "res" value ("true" or "false"), and body
         * is the whole parsed reply.
         */
        void onSuccess(String responseKey, JsonElement body);

        /**
         * In OtpEmailSender, this gets "" when the body is null or "res" is neither true nor
         * false, and the Throwable's message, which may be null, on a transport failure.
         */
        void onError(String error);
    }
    /**
     * Each map entry becomes one part named by its key, and each RequestBody carries its own
     * content type.
     */
    @Multipart()
    @POST("create_user.php")
    Call<JsonElement> createUser(@PartMap() Map<String, RequestBody> partMap);

    @Multipart()
    @POST("edit_profile_detail.php")
    Call<JsonElement> editProfileDetail(@PartMap() Map<String, RequestBody> partMap);

    /**
     * Each map entry is sent as one form field; Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("send_mail_inquiry.php")
    Call<JsonElement> sendMailInquiry(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_ad_counter.php")
    Call<JsonElement> getAdCounter(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("set_gcm_token.php")
    Call<JsonElement> setGcmToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_public_profile.php")
    Call<JsonElement> getPublicProfile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_leader_rank_v2_1.php")
    Call<JsonElement> getLeaderRank(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("link_account.php")
    Call<JsonElement> linkAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dlink_account.php")
    Call<JsonElement> unlinkAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("email_otp.php")
    Call<JsonElement> sendEmailOtp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("email_otp_verify.php")
    Call<JsonElement> verifyEmailOtp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user_login.php")
    Call<JsonElement> userLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("set_coin_history.php")
    Call<JsonElement> setCoinHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_coin_history.php")
    Call<JsonElement> getCoinHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_coin_purchase_detail.php")
    Call<JsonElement> getCoinPurchaseDetail(@FieldMap Map<String, String> map);

}
