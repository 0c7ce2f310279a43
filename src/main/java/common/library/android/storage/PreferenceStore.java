/*
 * Keeps long values in the private "store" preferences file. A read of a missing key returns the
 * given default, and writes go through apply, so they are saved in the background without
 * blocking.
 */
package common.library.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Values the screens keep across starts.
 */
@Singleton
public class PreferenceStore {

    private final SharedPreferences preferences;

    @Inject
    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
