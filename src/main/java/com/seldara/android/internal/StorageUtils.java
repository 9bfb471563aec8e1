package com.seldara.android.internal;

import android.content.Context;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The caches read and write files and the network: never on the main thread. */
    public static void ensureReady() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("ad cache storage used on the main thread");
        }
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AdLogger.log("Could not make " + dir);
        }
        return dir;
    }

    /** Writes all of the source to the file; a file left half-written is deleted. */
    public static void writeToFile(BufferedSource source, File destination) throws IOException {
        try (BufferedSink sink = Okio.buffer(Okio.sink(destination))) {
            sink.writeAll(source);
        } catch (IOException e) {
            destination.delete();
            throw e;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing left to do with it
        }
    }
}
