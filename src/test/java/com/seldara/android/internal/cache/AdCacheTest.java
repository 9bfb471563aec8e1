/*
 * Robolectric tests for NativeAdCache and WebViewAdCache against a loopback HttpServer on a free
 * port. The server answers every path with "content of " plus the path, or with 404 when the path
 * contains "missing". Every cache call runs off the main thread through a single-thread executor.
 * The tests check that downloaded files hold the served bytes, that the cache reports fresh only
 * after a full cache, and that a new cache object with the same name restores the stored ad. They
 * also check that a failed download leaves the cache stale and that a newer web ad replaces the
 * restored one.
 */
package com.seldara.android.internal.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldara.android.internal.data.NativeAd;
import com.seldara.android.internal.data.NativeAdRequest;
import com.seldara.android.internal.data.VideoType;
import com.seldara.android.internal.data.WebAdRequest;
import com.seldara.android.internal.data.WebViewAd;
import com.seldara.android.internal.network.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    private HttpServer files;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFileServer() throws Exception {
        // Port 0 asks the system for any free port, and the second 0 uses the default backlog.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("content of " + path).getBytes(StandardCharsets.UTF_8);
            // The content length is exactly the body size, and a 404 still carries a body.
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        // The trailing slash lets tests append file names directly, so base + "logo.png" gives the
        // path /logo.png.
        base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
    }

    @After
    public void stopFileServer() {
        files.stop(0);
    }

    // the caches do disk and network work: off the main thread, as the SDK runs them
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // get blocks until the work ends and rethrows any failure wrapped in ExecutionException,
        // so the test fails on the calling thread.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private NativeAdRequest request(String video) {
        NativeAdRequest request = new NativeAdRequest();
        // Every request uses the same asset and logo files; only the video path changes between
        // tests.
        request.videoType = VideoType.LANDSCAPE;
        request.videoUrl = base + video;
        request.assetUrl = base + "asset.png";
        request.logoUrl = base + "logo.png";
        return request;
    }

    @Test
    public void nativeAdFilesAreCachedRestoredAndKeptFresh() throws Exception {
        NativeAdCache cache = new NativeAdCache(context, new ApiClient(base), "native");
        // Before any ad has been cached, the cache must report that it is not fresh.
        assertFalse(offMainThread(cache::isCacheFresh));
        NativeAd ad = offMainThread(() -> cache.cacheNativeAd(request("video.mp4")));
        assertArrayEquals(("content of /video.mp4").getBytes(StandardCharsets.UTF_8), Files.readAllBytes(ad.ad.toPath()));
        assertEquals("content of /logo.png", new String(Files.readAllBytes(ad.logo.toPath()), StandardCharsets.UTF_8));
        assertTrue(offMainThread(cache::isCacheFresh));

        // A second instance with the same name must find the files and request the first instance
        // wrote.
        NativeAdCache reopened = new NativeAdCache(context, new ApiClient(base), "native");
        NativeAd restored = offMainThread(reopened::restoreNativeAd);
        assertTrue(restored.isSameAs(ad));
        assertEquals(base + "video.mp4", restored.request.videoUrl);
    }

    @Test
    public void aFailedDownloadCachesNothing() throws Exception {
        NativeAdCache cache = new NativeAdCache(context, new ApiClient(base), "native");
        // The 404 for the video makes cacheNativeAd return null, and the cache stays stale.
        assertNull(offMainThread(() -> cache.cacheNativeAd(request("missing.mp4"))));
        assertFalse(offMainThread(cache::isCacheFresh));
    }

    @Test
    public void aWebAdIsCachedAndRestored() throws Exception {
        WebViewAdCache cache = new WebViewAdCache(context, new ApiClient(base), "web");
        WebAdRequest request = new WebAdRequest();
        request.url = base + "offer.html";
        WebViewAd ad = offMainThread(() -> cache.cacheWebViewAd(request));
        assertEquals("content of /offer.html", new String(Files.readAllBytes(ad.file.toPath()), StandardCharsets.UTF_8));
        WebViewAd restored = offMainThread(new WebViewAdCache(context, new ApiClient(base), "web")::restoreWebViewAd);
        assertEquals(ad.file, restored.file);
        assertEquals(request.url, restored.request.url);

        WebAdRequest next = new WebAdRequest();
        next.url = base + "next-offer.html";
        // The next ad is cached on the same instance right after a restore, and a later restore
        // must return the newer request.
        offMainThread(cache::restoreWebViewAd);
        offMainThread(() -> cache.cacheWebViewAd(next));
        assertEquals(next.url, offMainThread(cache::restoreWebViewAd).request.url);
    }
}
