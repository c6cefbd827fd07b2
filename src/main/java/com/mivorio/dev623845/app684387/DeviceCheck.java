/*
 * Holds two platform helpers: a check of the running API level against ECLAIR, and a plain-text
 * share intent.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * True where the wallpaper can't be set: WallpaperManager exists from API 5 on.
     */
    static boolean isRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Shares the app's name and its store link.
     */
    static Intent createShareIntent(Context context) {
        String name = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The text is the app name, a space and a market link built from the package name. The
        // dashboard test expects exactly that string.
        intent.putExtra(Intent.EXTRA_TEXT, name + " market://details?id=" + context.getPackageName());
        return intent;
    }
}
