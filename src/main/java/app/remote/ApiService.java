package app.remote;

import db.MultipartPart;

import java.util.Map;

import app.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit endpoints, all POSTs relative to the base URL of the Retrofit instance that creates
 * this interface. Each one answers with an ApiResponse.
 */
public interface ApiService {
    // ========== Network Callback Interface ==========

    interface ApiCallback {
        /**
         * OtpEmailSender passes the server's "res" string as responseKey, so callers can tell
         * "true" from "false".
         */
        void onSuccess(String responseKey, ApiResponse body);

        void onError(String error);
    }
    /**
     * The multipart endpoints take parts keyed by form field name. All the others send plain
     * string fields, form-url-encoded.
     */
    @Multipart()
    @POST("create_user.php")
    Call<ApiResponse> createUser(@PartMap() Map<String, MultipartPart> partMap);

    @Multipart()
    @POST("edit_profile_detail.php")
    Call<ApiResponse> editProfileDetail(@PartMap() Map<String, MultipartPart> partMap);

    @FormUrlEncoded
    @POST("send_mail_inquiry.php")
    Call<ApiResponse> sendMailInquiry(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_ad_counter.php")
    Call<ApiResponse> getAdCounter(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("set_gcm_token.php")
    Call<ApiResponse> setGcmToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_public_profile.php")
    Call<ApiResponse> getPublicProfile(@FieldMap Map<String, String> map);

    /**
     * The server path carries a v2_1 suffix that the method name leaves out.
     */
    @FormUrlEncoded
    @POST("get_leader_rank_v2_1.php")
    Call<ApiResponse> getLeaderRank(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("link_account.php")
    Call<ApiResponse> linkAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dlink_account.php")
    Call<ApiResponse> unlinkAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("email_otp.php")
    Call<ApiResponse> sendEmailOtp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("email_otp_verify.php")
    Call<ApiResponse> verifyEmailOtp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user_login.php")
    Call<ApiResponse> userLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("set_coin_history.php")
    Call<ApiResponse> setCoinHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_coin_history.php")
    Call<ApiResponse> getCoinHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_coin_purchase_detail.php")
    Call<ApiResponse> getCoinPurchaseDetail(@FieldMap Map<String, String> map);

}
