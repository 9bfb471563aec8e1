/*
 * Shared base for ad caches. It downloads a URL into a local file through the API client's
 * download service and names that file from the URL. It opens the preferences file given by the
 * subclass, after calling StorageUtils.ensureReady. Subclasses pick the destination directory and
 * store ad metadata in those preferences.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.URLUtil;

import com.seldara.android.internal.AdLogger;
import com.seldara.android.internal.StorageUtils;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Response;

public abstract class BaseAdCache {
    protected final Context appContext;
    private final ApiClient client;
    private final String prefsName;

    BaseAdCache(Context context, ApiClient apiClient, String name) {
        this.appContext = context.getApplicationContext();
        this.client = apiClient;
        this.prefsName = name;
    }

    /**
     * The URL-safe, unpadded Base64 of the whole URL makes each URL's name distinct. The guessed
     * file name after "_" keeps a readable name and its extension.
     */
    static String buildCacheKey(String url) {
        String filename = URLUtil.guessFileName(url, null, null);
        return Base64.encodeToString(url.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE) + "_" + filename;
    }

    SharedPreferences getPreferences() {
        StorageUtils.ensureReady();
        return this.appContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Downloads the file at the given URL if it has not already been downloaded.
     *
     * @return True if the cache is populated with this URL or already contained a file for it.
     */
    boolean downloadIfMissing(String url, File destination) {
        // Any existing file counts as cached, whatever its size or content, so there is no
        // download.
        if (destination.exists()) {
            return true;
        }
        Response<ResponseBody> response;
        try {
            response = this.client.getService().downloadFile(url).execute();
        } catch (IOException e) {
            AdLogger.log("Could not fetch " + url, e);
            response = null;
        }
        // A thrown IOException leaves response null, and a non-2xx status is not successful. Both
        // take the else branch, so each failure is logged and returns false.
        if (response != null && response.isSuccessful()) {
            BufferedSource bufferedSource = response.body().source();

            try {
                StorageUtils.writeToFile(bufferedSource, destination);
                return true;
            } catch (IOException e) {
                AdLogger.log("Could not cache url " + url, e);
            } finally {
                // Closes the body's source on success and on write failure alike.
                StorageUtils.closeQuietly(bufferedSource);
            }
        } else {
            AdLogger.log("Could not fetch " + url);
        }
        return false;
    }
}
