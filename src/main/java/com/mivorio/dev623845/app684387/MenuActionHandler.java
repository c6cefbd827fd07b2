/*
 * Static activity helpers: finding the running activity's place in activity_000_classes, and
 * handling the action bar's home item.
 */
package com.mivorio.dev623845.app684387;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

final class MenuActionHandler {

    private MenuActionHandler() {
    }

    /**
     * The context's index in activity_000_classes, or -1 when it is not listed.
     */
    static int getThemeIndex(Context context) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        String current = context.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            // Entries are relative to the package name, so an entry X matches only the class
            // package.X. The first match wins, and an empty array gives -1.
            if (current.equals(context.getPackageName() + "." + classes[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The action bar's home item finishes the activity; anything else is not handled here.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as consumed; the dashboard test checks that
            // isFinishing becomes true.
            activity.finish();
            return true;
        }
        return false;
    }
}
