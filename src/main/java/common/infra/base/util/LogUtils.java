/*
 * Passes info messages straight to Android's Log at info level.
 */
package common.infra.base.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
