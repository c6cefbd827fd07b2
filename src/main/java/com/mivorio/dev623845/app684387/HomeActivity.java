/*
 * The dashboard entry screen, which keeps its action bar and decides ads through ActivityHelper.
 */
package com.mivorio.dev623845.app684387;

/**
 * The launcher: the dashboard with its action bar shown.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        // hasConfig returns false for "none", so this screen never shows ads.
        return new MivorioActivity.ActivityHelper().hasConfig(this, "none");
    }
}
