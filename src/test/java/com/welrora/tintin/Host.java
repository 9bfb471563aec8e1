package com.welrora.tintin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

// the host's part in tests: the replacement server on 127.0.0.1, and the main looper run until a condition holds
public final class Host {

    private Host() {
    }

    public static ReplacementServer startServer() {
        try {
            ReplacementServer server = new ReplacementServer().start(0);
            server.pointAppAtThis();
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
