/*
 * Sends every API call as a POST to the configured base url plus a path, with the signed-in
 * account's token as an X-Token header. request(byte[]) runs the call on a cached thread pool and
 * posts the body or the exception back to the main thread. The generic request serializes a
 * MessageLite and parses the answer with the given parser inside that main-thread callback.
 * Callers can therefore touch views directly in their callbacks.
 */
package com.ralreza.prototype.network;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.error.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Posts protobuf bytes to the API and answers on the main thread.
 */
@Singleton
public class HttpClient {

    /**
     * Raw answer callback, always run on the main thread.
     */
    public interface Callback {
        /**
         * Exactly one of body and exception is set.
         */
        void onResponse(byte[] body, Exception exception);
    }

    /**
     * Exactly one of result and exception is set.
     */
    public interface Result<T> {
        void onResult(T result, Exception exception);
    }

    private final ConfigManager config;
    private final UserSession session;
    /**
     * Unbounded pool: each concurrent request gets a thread, and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public HttpClient(ConfigManager config, UserSession session) {
        this.config = config;
        this.session = session;
    }

    public <T> void request(String path, MessageLite body, Parser<T> parser, Result<T> result) {
        // A null message becomes a null body, which post sends as an empty POST.
        request(path, body == null ? null : body.toByteArray(), (bytes, exception) -> {
            T value = null;
            if (bytes != null) {
                try {
                    // Parsing runs on the main thread; a malformed body becomes the exception and
                    // the value stays null.
                    value = parser.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    exception = e;
                }
            }
            result.onResult(value, exception);
        });
    }

    public void request(String path, byte[] body, Callback callback) {
        String url = config.getBaseUrl() + path;
        // Url and token are read on the calling thread, so a request uses the account present when
        // it was made, not when it runs.
        String token = session.getAccount() == null ? null : session.getAccount().getToken();
        executor.execute(() -> {
            byte[] result = null;
            Exception error = null;
            try {
                result = post(url, token, body);
            } catch (Exception e) {
                error = e;
            }
            // Effectively final copies so the posted lambda can capture them.
            byte[] answer = result;
            Exception failure = error;
            mainHandler.post(() -> callback.onResponse(answer, failure));
        });
    }

    private byte[] post(String url, String token, byte[] body) throws IOException, NetworkException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts in milliseconds: 10 s to connect and 15 s to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            if (token != null) {
                connection.setRequestProperty("X-Token", token);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Any status but 200 fails, other 2xx codes included; the error body read as UTF-8
            // becomes the message, or else the status line's message does.
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                String message = error == null ? connection.getResponseMessage()
                        : new String(readAll(error), StandardCharsets.UTF_8);
                throw new NetworkException(message);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
