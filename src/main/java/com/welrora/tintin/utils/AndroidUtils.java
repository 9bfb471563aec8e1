package com.welrora.tintin.utils;

import android.os.Handler;
import android.os.Looper;

import com.welrora.tintin.interfaces.Api_Interface;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AndroidUtils {

    // the app's server; the setting tintin.api.url points it elsewhere (tests, the start command)
    public static final String BASE_URL = "https://netbywell.com/hipo_app/";

    private AndroidUtils() {
    }

    private static String apiBaseUrl;
    private static Api_Interface api;

    // one client for all calls, made again only when the setting points elsewhere;
    // declared because every caller catches these two (the first release set up TLS here)
    public static synchronized Api_Interface callAPI() throws NoSuchAlgorithmException, KeyManagementException {
        String baseUrl = System.getProperty("tintin.api.url", BASE_URL);
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            apiBaseUrl = baseUrl;
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // callbacks on the main thread, as on a phone
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api_Interface.class);
        }
        return api;
    }
}
