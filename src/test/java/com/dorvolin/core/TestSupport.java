package com.dorvolin.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvolin.core.z.ApiConfig;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it; waits for the main looper's work. */
public final class TestSupport {
    private static ServerSocket server;

    public static String startServer() {
        if (server == null) {
            server = StubServer.start(0, "stubs/server/data.json");
        }
        String base = "http://localhost:" + server.getLocalPort() + "/";
        ApiConfig.baseUrl = base;
        ApiConfig.blogUrl = base;
        ApiConfig.dataUrl = base;
        return base;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
