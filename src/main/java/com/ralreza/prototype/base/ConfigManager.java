/*
 * Reads and writes the app's settings in a private preferences file named "config", each under its
 * own key. A default is used until the key is first written. Writes use apply(), so they reach
 * memory at once and disk in the background. The context is kept only to read the default API base
 * URL.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreza.news.zhenbaoxie.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, kept in SharedPreferences.
 */
@Singleton
public class ConfigManager {

    private final Context context;
    private final SharedPreferences preferences;

    @Inject
    public ConfigManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        // Stays true until setFirstLaunch(false) is called.
        return preferences.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /**
     * The user's gender for placeholders: 1 male, 2 female, 0 unknown.
     */
    public int getGender() {
        // Neither reading nor writing checks the value; any int that was set comes back as it is.
        return preferences.getInt("gender", 0);
    }

    public void setGender(int gender) {
        preferences.edit().putInt("gender", gender).apply();
    }

    /**
     * The text size: 0 small, 1 normal, 2 middle, 3 big.
     */
    public int getFontSize() {
        // Defaults to 1, normal.
        return preferences.getInt("font_size", 1);
    }

    public void setFontSize(int size) {
        preferences.edit().putInt("font_size", size).apply();
    }

    public boolean isNoticeEnabled() {
        return preferences.getBoolean("notice", true);
    }

    public void setNoticeEnabled(boolean enabled) {
        preferences.edit().putBoolean("notice", enabled).apply();
    }

    /**
     * The API's base URL: the string resource unless a setting overrides it.
     */
    public String getBaseUrl() {
        // The resource is read on each call, and only as the default.
        return preferences.getString("base_url", context.getString(R.string.api_base_url));
    }

    public void setBaseUrl(String baseUrl) {
        preferences.edit().putString("base_url", baseUrl).apply();
    }
}
