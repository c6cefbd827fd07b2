/*
 * Builds a viewer page from its arguments bundle. newInstance stores the path, title, caption and
 * caption visibility. onCreateView inflates photo_page, fills the texts, applies the stored
 * visibility without a fade and asks an AssetImageLoader for the photo. A loader passed to
 * newInstance is used as given; otherwise the page creates one. setCaptionsVisible works before
 * the view exists because it writes the arguments that onCreateView reads later.
 */
package com.mivorio.dev623845.app684387;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These keys are used only within this class, to write and read the arguments bundle.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not kept across recreation; a restored page makes its own.
     */
    private AssetImageLoader loader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, AssetImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = page.findViewById(R.id.caption_panel);
        // Passing false means the first display of the panel does not fade.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // A long-press reaches the activity's context menu.
        registerForContextMenu(photo);
        if (loader == null) {
            // Built here from the fragment's activity, after the view is requested, when
            // newInstance supplied none.
            loader = AssetImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before load so that ImageLoadTask can check it. If the view is given
        // another path first, the old result no longer matches and is dropped.
        photo.setTag(path);
        BitmapDrawable drawable = loader.load(path, new ImageLoadTask(photo, path));
        // A non-null result is shown at once and its tag cleared, the same end state ImageLoadTask
        // reaches when the image arrives later.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return page;
    }

    /**
     * Shows or hides title and caption, fading when animate is true. The state is kept in the
     * arguments, so a page restored after recreation keeps it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written before the null check so the choice is kept even while the view is not yet
        // created.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // captionPanel is null until onCreateView has run.
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE, unlike GONE, keeps the panel's space, so the page layout does not shift.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // The fade runs from 0 to 1 when showing and from 1 to 0 when hiding. The hiding fade
            // still shows after the visibility change because a ViewGroup keeps drawing a child
            // while that child has an animation.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // The fade lasts 300 milliseconds.
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
    }
}
