/*
 * Declares Retrofit endpoints whose relative path is the caller's method string, each sending
 * caller-supplied headers and returning the raw ResponseBody.
 */
package add.Native.com.admodule;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface API {
    /**
     * Posts data and d_info as form-encoded fields.
     */
    @FormUrlEncoded
    @POST("{method}")
    Call<ResponseBody> callData(@HeaderMap Map<String, String> header, @Path("method") String method,@Field("data") String data, @Field("d_info") String d_info);

    /**
     * Map entries become URL query parameters.
     */
    @GET("{method}")
    Call<ResponseBody> getDate(@HeaderMap Map<String, String> header, @Path("method") String method,@QueryMap Map<String, String> map);
}
