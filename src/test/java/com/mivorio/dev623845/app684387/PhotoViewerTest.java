/*
 * Robolectric tests of the Gallery107769_Content photo viewer. They cover opening at a given
 * index, swiping to the next page, starting at the first photo when no extra is given, and
 * toggling captions on all live pages, including after recreation. The helpers reach into the
 * activity's pager and the adapter's fragments list.
 */
package com.mivorio.dev623845.app684387;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * -1 leaves the index_position extra out altogether.
     */
    private static ActivityController<Gallery107769_Content> viewer(int index) {
        Intent intent = new Intent();
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery107769_Content.class, intent).setup();
    }

    private static View page(Gallery107769_Content activity, int position) {
        // get() on the stored entry gives the fragment, and its view exists only after
        // onCreateView has run.
        return activity.adapter.fragments.get(position).get().getView();
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipesToTheNext() throws Exception {
        Gallery107769_Content activity = viewer(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Redwoods", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Green forest in the north", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        PhotoIndexTest.awaitImage(photo);
        // The test pins the shown drawable's intrinsic width at 480.
        assertEquals(480, photo.getDrawable().getIntrinsicWidth());

        activity.pager.setCurrentItem(3, true);
        // Idling finishes the smooth scroll started by setCurrentItem(3, true).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.pager.getCurrentItem());
        // Page 3 already has its view after the swipe, with its own title.
        assertEquals("Lavender", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());

        // Without the extra the viewer opens on the first photo.
        assertEquals(0, viewer(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnAllLivePagesAndSurviveRecreation() throws Exception {
        ActivityController<Gallery107769_Content> controller = viewer(1);
        Gallery107769_Content activity = controller.get();
        // Captions start visible, so one toggle hides them.
        shadowOf(activity).clickMenuItem(R.id.captions);
        View current = page(activity, 1).findViewById(R.id.caption_panel);
        View neighbour = page(activity, 2).findViewById(R.id.caption_panel);
        assertEquals(View.INVISIBLE, current.getVisibility());
        // The current page fades, while its neighbour below switches without an animation.
        assertNotNull(current.getAnimation());
        assertEquals(View.INVISIBLE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());
        // Page 0 changes too, showing the toggle reaches every live page and not only the adjacent
        // ones.
        assertEquals(View.INVISIBLE, page(activity, 0).findViewById(R.id.caption_panel).getVisibility());

        // recreate destroys and rebuilds the activity; the hidden state comes back from each
        // fragment's arguments.
        activity = controller.recreate().get();
        assertEquals(View.INVISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.INVISIBLE, page(activity, 2).findViewById(R.id.caption_panel).getVisibility());
        // Waiting for the restored page's photo shows that a page rebuilt without newInstance
        // still loads its image with a loader of its own.
        PhotoIndexTest.awaitImage((ImageView) page(activity, 1).findViewById(R.id.photo));

        // A second toggle shows the captions again on the current and other live pages.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.caption_panel).getVisibility());
    }
}
