/*
 * Builds a Retrofit service on the given base URL whose single call fetches any URL, relative or
 * absolute, as a raw body.
 */
package com.seldara.android.internal.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ApiClient {

    private final Service service;

    public ApiClient(String baseUrl) {
        service = new Retrofit.Builder().baseUrl(baseUrl).build().create(Service.class);
    }

    public Service getService() {
        return service;
    }

    public interface Service {
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String url);
    }
}
