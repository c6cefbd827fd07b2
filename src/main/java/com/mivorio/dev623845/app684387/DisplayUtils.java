/*
 * Reads display values from resources: the adaptive_columns flag and the shorter screen side.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.util.DisplayMetrics;

final class DisplayUtils {

    private DisplayUtils() {
    }

    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * The display's shorter side in pixels, so landscape gets more columns of about the portrait
     * width.
     */
    static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1800 by 1200 display this is 1200 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
