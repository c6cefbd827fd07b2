/*
 * Robolectric tests of the launcher HomeActivity. They cover the tile grid and where a tap leads,
 * the share and home menu items, and how the span count follows the recycler width on a large
 * screen. Each test builds a new activity with setup(), which takes it through creation to resumed
 * before any view is read.
 */
package com.mivorio.dev623845.app684387;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsATilePerScreenAndATapOpensIt() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        // getChildCount counts only laid-out children, so this holds only while every tile fits on
        // the screen.
        assertEquals(classes.length, recycler.getChildCount());
        TextView tile = (TextView) recycler.getChildAt(0);
        // The text is the manifest label of the first entry in activity_000_classes.
        assertEquals("California Photos", tile.getText().toString());

        tile.performClick();
        // getNextStartedActivity removes and returns the intent that IntentLauncher started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery107769.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void optionsMenuSharesTheAppAndHomeFinishes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // True means the activity reported the item as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The app name, then the market link built from the package name.
        assertEquals("California Wallpaper market://details?id=com.mivorio.dev623845.app684387",
                share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // isFinishing being true shows that finish was called for the home item.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1800dp-h1200dp-mdpi")
    public void gridColumnsFollowTheRecyclerWidth() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Base width 1200 over 3 default spans gives columns of 400: at width 1800, 5 spans fit best.
        assertEquals(1800, recycler.getWidth());
        assertEquals(5, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Detached and attached again, the count is worked out from the default once more.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(5, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Not attached to a recycler, the default stays.
        assertEquals(3, new ColumnGridLayoutManager(activity, 3).computeSpanCount(3));
    }
}
