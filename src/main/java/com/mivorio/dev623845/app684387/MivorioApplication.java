/*
 * Stores itself in a static field during onCreate so getInstance works anywhere in the process.
 * WallpaperFallback reaches the package manager through it.
 */
package com.mivorio.dev623845.app684387;

import android.app.Application;

/**
 * The application; keeps the running instance for code that has no Context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // This is null until Application.onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
