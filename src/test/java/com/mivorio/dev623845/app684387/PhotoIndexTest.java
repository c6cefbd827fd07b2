/*
 * Robolectric tests of the Gallery107769 thumbnail index. They run with native graphics so decoded
 * bitmaps carry real pixels. One test waits for each background-loaded thumbnail and compares it
 * with the asset decoded directly; the other taps a thumbnail and checks the viewer intent with
 * its index_position extra. PhotoViewerTest reuses awaitImage.
 */
package com.mivorio.dev623845.app684387;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    @Test
    public void showsASquareThumbnailPerPhotoLoadedInTheBackground() throws Exception {
        Gallery107769 activity = Robolectric.buildActivity(Gallery107769.class).setup().get();
        assertEquals("California Photos", activity.getSupportActionBar().getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery107769_photo_index_files);
        // Every thumbnail must be laid out at once for the counts to match.
        assertEquals(files.length, recycler.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitImage(thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Assets live under the gallery folder plus the file name from
            // Gallery107769_photo_index_files.
            Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("Gallery107769/gallery_684387_623845_107769/" + files[i]));
            // An equal width shows the thumbnail bitmap was not scaled down from the asset.
            assertEquals(asset.getWidth(), shown.getWidth());
            // Reading pixel (80, 80) requires both bitmaps to be at least 81 pixels on each side.
            assertEquals(asset.getPixel(80, 80), shown.getPixel(80, 80));
            // Equal layout width and height make the thumbnail cell square.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
    }

    /** Waits for the loader thread, running the main looper, until the view holds an image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, before the assertion below fails.
        for (int wait = 0; view.getDrawable() == null && wait < 100; wait++) {
            Thread.sleep(50);
            // Idling the main looper runs whatever has been posted to the main thread, such as the
            // delivery of a loaded image.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtIt() {
        Gallery107769 activity = Robolectric.buildActivity(Gallery107769.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The third child is the photo at index 2, and the extra must carry that 2.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery107769_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
