/*
 * A template for screens in which subclasses supply the content, titles and ad decisions. onCreate
 * only applies the theme. setupActivity, which subclasses call themselves, sets the content
 * layout, then the action bar title, and loads ads only when both showAds and hasAdConfig are
 * true.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the gallery screens: applies the theme, sets the content and title, and loads ads when
 * the screen shows them and its ad network is configured.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean showAds();

    public abstract String[] getActivityClasses();

    protected abstract String getPageTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean hasAdConfig();

    protected abstract void setContentLayout();

    /**
     * The app has no background image, so the base gives the unpinned style without one.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Does nothing here, so reaching it loads no ad unless a subclass overrides it.
     */
    public void loadAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void setupActivity() {
        setContentLayout();
        // getSupportActionBar returns null when the theme gives no action bar, and the title is
        // skipped then.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getActivityTitle());
        }
        if (showAds() && hasAdConfig()) {
            loadAds();
        }
    }

    public static class ActivityHelper {

        /**
         * The network "none" means no ad network is configured.
         */
        public boolean hasConfig(Context context, String network) {
            // The context is ignored and only the network name decides. Because the comparison is
            // "none".equals(network), a null network counts as configured.
            return !"none".equals(network);
        }
    }
}
