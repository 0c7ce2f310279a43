package com.ralreza.prototype.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
