package com.ralreza.prototype;

import com.liulishuo.filedownloader.FileDownloader;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

/**
 * The application: builds the Dagger component that injects activities and fragments.
 */
public class App extends DaggerApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // After super.onCreate, which runs the injection; the downloader is set up once per
        // process.
        FileDownloader.setup(this);
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return DaggerAppComponent.builder().create(this);
    }
}
