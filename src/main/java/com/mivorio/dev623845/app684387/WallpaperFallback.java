/*
 * Helpers around ACTION_SET_WALLPAPER: canOpenChooser asks the package manager whether any
 * activity handles it, and showFallback starts it. isChooserForced is fixed at false.
 */
package com.mivorio.dev623845.app684387;

import android.app.Activity;
import android.content.Intent;

/**
 * The system wallpaper picker, used where no app takes ACTION_ATTACH_DATA.
 */
final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * Whether old platforms also get the chooser instead of setting the wallpaper directly; off.
     */
    static boolean isChooserForced() {
        return false;
    }

    static boolean canOpenChooser() {
        // Goes through MivorioApplication.getInstance, so MivorioApplication.onCreate must already
        // have run.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
