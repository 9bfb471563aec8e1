/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method builds one request from
 * its arguments and returns an unexecuted Call, which can be executed or enqueued only once and
 * must be cloned to repeat the request. Paths are relative to the base URL set when Retrofit
 * builds the implementation. Most calls send the session value in a "token" header, but loginUser
 * and getSetting send none. Model-typed results depend on the converter registered with Retrofit,
 * while ResponseBody results hand back raw bytes that the caller must close.
 */
package com.welrora.tintin.interfaces;

import com.welrora.tintin.models.BlockResponseData;
import com.welrora.tintin.models.DeleteAccResponse;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.models.GetHeartsResponse;
import com.welrora.tintin.models.PhotoUpdate;
import com.welrora.tintin.models.ProfileResponse;
import com.welrora.tintin.models.ProfileUpdate;
import com.welrora.tintin.models.SettingResponse;
import com.welrora.tintin.models.StartChatResponse;
import com.welrora.tintin.models.blockresponse.BlockResponse;
import com.welrora.tintin.models.loginmodel.LoginResponse;
import com.welrora.tintin.models.searchUserModel.SearchUserRespSuccess;
import com.welrora.tintin.models.videoRespUserDetails.VideoCallUserDetails;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface Api_Interface {

    /**
     * Posts no fields, so only the token header identifies the caller.
     */
    @POST("other_app/tintin.php")
    Call<ResponseBody> adsClickWatch( @Header("token") String token);

    /**
     * Shares vc_give_heart.php with the two video call variants below, and only this one names the
     * receiving user through o_user_id. An int amount is sent as its decimal text, so 25 becomes
     * amount=25.
     */
    @FormUrlEncoded
    @POST("vc_give_heart.php")
    Call<ResponseBody> givehearts(@Header("token") String token, @Field("o_user_id") String loginId, @Field("title") String title, @Field("amount") int amount);
    /**
     * The method argument fills the {method} placeholder and is URL-encoded because encoded is not
     * set. A value with a slash, such as a/b.php, is therefore sent as a%2Fb.php rather than as
     * two path segments.
     */
    @POST("{method}")
    Call<ResponseBody> referralApi(@Header("token") String token, @Path("method") String method);

    /**
     * GET with no body; the POST to the same script further down adds an amount field and parses a
     * different model.
     */
    @GET("vc_get_hearts.php")
    @Headers("Content-type:Application/json")
    Call<GetHeartsResponse> get_hearts(@Header("token") String token);

    @FormUrlEncoded
    @POST("vc_give_heart.php")
    Call<ResponseBody> giveHeartVideoCallForSelection(@Header("token") String token, @Field("title") String title, @Field("amount") int amount);

    /**
     * Each map entry is sent as its own form field next to amount, so a map that also holds an
     * amount key sends both values.
     */
    @FormUrlEncoded
    @POST("vc_give_heart.php")
    Call<ResponseBody> giveheartvideocall(@Header("token") String token, @FieldMap HashMap<String,String> map, @Field("amount") int amount);

    @FormUrlEncoded
    @POST("vc_like_user.php")
    Call<ResponseBody> likeHearts(@Header("token") String token, @Field("user_id") String id);

    @Headers("Content-type:Application/json")
    @POST("vc_delete_account.php")
    Call<DeleteAccResponse> deleteaccount(@Header("token") String token);

    @GET("settings.php")
    Call<SettingResponse> getSetting();

    /**
     * Same script as get_hearts, but this call POSTs an amount and maps the reply to GetHeartCoin.
     */
    @FormUrlEncoded
    @POST("vc_get_hearts.php")
    Call<GetHeartCoin> gethearts(@Header("token") String token, @Field("amount") int amount);

    @FormUrlEncoded
    @POST("vc_add_history.php")
    Call<ResponseBody> addhistory(@Header("token") String token, @Field("o_user_id") String userid);

    @FormUrlEncoded
    @POST("vc_unblock_user.php")
    Call<ResponseBody> unblockuser(@Header("token") String token, @Field("o_user_id") String userid);

    @FormUrlEncoded
    @POST("vc_delete_history.php")
    Call<ResponseBody> historyDelete(@Header("token") String authToken, @Field("o_user_id") String user_id);

    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> loginUser(@Field("name") String name,
                                  @Field("email") String email,
                                  @Field("social_id") String social_id,
                                  @Field("image") String image,
                                  @Field("social_type") String social,
                                  @Field("code") String code);

    /**
     * Because Part has no name here, the part must carry its own form name and content type, as
     * one built with MultipartBody.Part.createFormData does.
     */
    @Multipart
    @POST("vc_update_photo.php")
    Call<PhotoUpdate> uploadFile(@Header("token") String token, @Part MultipartBody.Part photo);

    @FormUrlEncoded
    @POST("vc_edit_profile.php")
    Call<ProfileUpdate> updateprofile(@Header("token") String token, @Field("name") String name, @Field("birthdate") String birth,
                                             @Field("gender") String gender);

    @FormUrlEncoded
    @POST("vc_complete_profile.php")
    Call<ProfileResponse> complete_profile(@Header("token") String token, @Field("gender") String gender, @Field("birthdate") String birth);

    /**
     * The fixed query id=123 travels in the URL, while gender and location go in the form body.
     */
    @FormUrlEncoded
    @POST("vc_search_user.php?id=123")
    Call<SearchUserRespSuccess> search_user(@Header("token") String token, @Field("gender") String gender,
                                                   @Field("location") String location);

    /**
     * Has no fields and no explicit content type, so Retrofit posts an empty body.
     */
    @POST("vc_start_chat.php")
    Call<StartChatResponse> startChat(@Header("token") String token);

    @Headers("Content-type:Application/json")
    @POST("vc_stop_chat.php")
    Call<ResponseBody> stopChat(@Header("token") String token);

    @Headers("Content-type:Application/json")
    @POST("vc_drop_call.php")
    Call<ResponseBody> dropCalling(@Header("token") String token);

    @Headers("Content-type:Application/json")
    @POST("vc_get_block_list.php")
    Call<BlockResponse> fetchblockuser(@Header("token") String token);

    @POST("vc_get_notification.php")
    Call<ResponseBody> getNotification(@Header("token") String token);

    /**
     * The page is passed as text, so callers convert it first; for example, 2 becomes page=2.
     */
    @FormUrlEncoded
    @POST("vc_get_history.php")
    Call<ResponseBody> fetchUserHistory(@Header("token") String token, @Field("page") String page);

    @FormUrlEncoded
    @POST("vc_get_nearby.php")
    Call<ResponseBody> nearByCalling(@Header("token") String token, @Field("page") String page);

    @FormUrlEncoded
    @POST("vc_get_user_detail.php")
    Call<VideoCallUserDetails> getuserdetail(@Header("token") String Auth_key, @Field("user_id") String userid);

    @FormUrlEncoded
    @POST("vc_report_user.php")
    Call<BlockResponseData> reportUserBlock(@Header("token") String authtoken, @Field("o_user_id") String otherid,
                                            @Field("reason") String reason);

    /**
     * Hits the same script as blockuser, but this call parses the reply into BlockResponseData,
     * while blockuser returns the raw body for the caller to read and close.
     */
    @FormUrlEncoded
    @POST("vc_block_user.php")
    Call<BlockResponseData> historyUserBlock(@Header("token") String authtoken, @Field("o_user_id") String otherid);

    @FormUrlEncoded
    @POST("vc_block_user.php")
    Call<ResponseBody> blockuser(@Header("token") String authtoken, @Field("o_user_id") String otherid);
}
