package com.ralreza.prototype;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreza.prototype.base.ConfigManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import newsapi.NewsServer;

/**
 * Starts the stand-in server for a test and waits for the app's answers on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ConfigManager config() {
        return new ConfigManager(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** A fresh server with the shipped data, which the app is pointed at. */
    public static NewsServer startServer() throws IOException {
        NewsServer server = new NewsServer();
        config().setBaseUrl(server.baseUrl());
        return server;
    }

    /** Runs the main looper's due work until the condition holds; fails after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
