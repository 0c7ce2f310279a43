package com.ralreza.prototype.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.util.FontScale;

/**
 * The base of the app's activities: they show text at the text size of the settings.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The scale is set before super.onCreate, so the configuration holds it before any layout of
     * this activity is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved font size is an index into FontScale.SCALES.
        setFontScale(FontScale.SCALES[new ConfigManager(this).getFontSize()]);
        super.onCreate(savedInstanceState);
    }

    /**
     * Changes the shared resources' configuration in place; only views inflated afterwards take
     * the new scale.
     */
    public void setFontScale(float scale) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = scale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
