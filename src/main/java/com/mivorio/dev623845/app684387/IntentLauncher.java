/*
 * The single call through which the dashboard tiles start activities.
 */
package com.mivorio.dev623845.app684387;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
