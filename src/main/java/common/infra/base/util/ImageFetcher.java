/*
 * Runs each fetch on a shared pool, reading the URL's stream and decoding it into a bitmap. It
 * then posts the outcome through a Handler on the main looper, so the callback always runs on the
 * main thread. A stream that does not decode gives a null bitmap with an IOException.
 */
package common.infra.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Fetches a bitmap by URL off the main thread and answers on it.
 */
public class ImageFetcher {

    public interface Callback {
        void onImageLoaded(Bitmap bitmap, Exception exception);
    }

    /**
     * Static, so at most two downloads run at once across all callers, and later ones wait in the
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Inject
    public ImageFetcher() {
    }

    public static void fetch(String url, Callback callback) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    error = new IOException("not an image: " + url);
                }
            } catch (IOException e) {
                error = e;
            }
            // Copied into effectively final locals so the posted lambda can capture them.
            Bitmap result = bitmap;
            Exception failure = error;
            MAIN.post(() -> callback.onImageLoaded(result, failure));
        });
    }
}
