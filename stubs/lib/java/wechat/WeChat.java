package wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plain stand-in for the WeChat app's sign-in and share services. The device's WeChat user is
 * {@link #user}; a sign-in answers a one-time code that names that user (Base64 of
 * "openid:nonce"), which the news API server turns into the account; a share is kept in
 * {@link #shares}, newest last, as "session|title|url" or "timeline|title|url".
 */
public final class WeChat {

    public interface AuthCallback {
        /**
         * Exactly one of code and error is set.
         */
        void onAuth(String code, Exception error);
    }

    /** The openid of the WeChat user signed in on this device; null when none is. */
    public static volatile String user = "wx-reader";

    public static final List<String> shares = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WeChat() {
    }

    public static void authorize(Context context, String scope, String state, AuthCallback callback) {
        String openid = user;
        MAIN.post(() -> {
            if (openid == null) {
                callback.onAuth(null, new IllegalStateException("WeChat: no user signed in"));
            } else {
                String code = openid + ":" + UUID.randomUUID();
                callback.onAuth(Base64.encodeToString(code.getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP), null);
            }
        });
    }

    public static void share(Context context, String title, String description, String url,
                             boolean timeline) {
        shares.add((timeline ? "timeline|" : "session|") + title + "|" + url);
    }
}
