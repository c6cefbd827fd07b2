// Stand-in for the ad network's banner: the calls run and no ad is shown.
package com.mivorio.dev623845.app684387;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdBanner {

    private AdBanner() {
    }

    static void show(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    }

    static void load(Activity activity, LinearLayout layout) {
    }

    static void showAd(Activity activity, LinearLayout layout) {
    }

    static void onCreated() {
    }
}
