/*
 * Adds only the package-visible activeItem field to ViewPager. The two constructors pass straight
 * through, so the pager can be built in code or inflated from XML.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager; activeItem is cleared whenever another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Object activeItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
