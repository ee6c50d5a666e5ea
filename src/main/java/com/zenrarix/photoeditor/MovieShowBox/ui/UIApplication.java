/*
 * Initialises the shared ImageLoader with default settings once per process. Application.onCreate
 * runs before any activity, so MovieInfoFragment's displayImage finds the loader ready.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader that the movie pages use.
 */
public class UIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
