/*
 * Abstract base activity; subclasses decide whether the action bar is hidden and whether ads are
 * shown. When the action bar stays visible, onCreate finds this activity's position in
 * getActivityClassNames by comparing its fully qualified class name with the package name plus
 * each entry. The options menu adds a share action on top of the inflated dashboard menu.
 * Selection goes to the share intent first, then to MenuActionHandler, then to the superclass.
 */
package com.mivorio.dev623845.app684387;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * -1 means no position; it stays -1 when the action bar is hidden or no entry matches.
	 */
	int classIndex = -1;
    private ImageView backgroundImage;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

        if (shouldHideActionBar()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } else if (classIndex == -1) {
            String[] classes = getActivityClassNames();
            String current = getClass().getName();
            // Entries are matched relative to the package: entry "Foo" matches only if
            // getClass().getName() equals the package name + ".Foo", so classes in subpackages
            // never match.
            String packageName = getPackageName() +".";
            int i = 0;
            int l = classes.length;
            while (i < l) {
                String item = classes[i];
                if ( current.equals(packageName+item)) {
                    classIndex = i;
                    break;
                }
                i++;
            }
        }

        if (shouldShowAds()) {
            AdBanner.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }

        // Called whether or not shouldShowAds returned true.
        AdBanner.onCreated();

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (null != inflater) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// the share action
		MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (null != share) {
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			share.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

    protected abstract boolean shouldHideActionBar();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables are cleared before the reference is dropped, so the view stops holding them.
        if (null != backgroundImage) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == R.id.share) {
			Intent i = DeviceCheck.createShareIntent(this);
			startActivity(i);
			return true;
		} else if (MenuActionHandler.handleMenuItem(this, item)) {
			return true;
		} else if (super.onOptionsItemSelected(item)) {
				return true;
		}
		return false;
	}

    protected abstract boolean shouldShowAds();

    @Override
    protected void onPause(){
           super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
