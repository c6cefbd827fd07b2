/*
 * Pairs an image view with the path it was asked to show. The view's tag holds the path that is
 * still wanted, so a late result for a view that has moved on is dropped.
 */
package com.mivorio.dev623845.app684387;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view has since been given another path.
 */
final class ImageLoadTask implements AssetImageLoader.ImageCallback {
    private final ImageView view;
    private final String path;

    ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the load as done, the same state PhotoViewerFragment sets
            // when the image comes back at once.
            view.setTag(null);
        }
    }
}
