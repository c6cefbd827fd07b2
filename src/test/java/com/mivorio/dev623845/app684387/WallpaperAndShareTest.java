/*
 * Robolectric tests of the wallpaper and share paths from both the thumbnail index and the viewer.
 * Before every test, a fake media store backed by an in-memory SQLite table replaces
 * Robolectric's, so an export can be inserted by _data and read back. longPress fills a view's
 * context menu and selects an item by its title; chosen pops the next chooser and unwraps the
 * intent inside it. The tests cover exporting to Pictures and offering the file through
 * ACTION_ATTACH_DATA, asking for storage permission first, setting the wallpaper directly or
 * opening the system picker, and serving assets through FileAssetProvider.
 */
package com.mivorio.dev623845.app684387;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    /**
     * The asset folder prefix, shared by the asset reads and the expected provider URI.
     */
    private static final String ASSETS = "Gallery107769/gallery_684387_623845_107769/";
    /**
     * The permission the export needs before writing to public storage.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The device's media store as this app, which targets SDK 28, has it: an insert names its file
     * by _data. Robolectric's own refuses that, as the platform does from SDK 30 on.
     */
    @Before
    public void legacyMediaStore() {
        // A null path gives an in-memory database, and a new one is made for each test since
        // @Before runs before every test.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        // Only _id and _data exist, because the tests read back nothing but the file path.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
        // Registered under MediaStore.AUTHORITY, so every media store call made through the
        // resolver lands here.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // A URI ending in digits, such as one returned by insert, selects that row by _id.
                // For example, .../images/media/3 queries _id=3, and other URIs keep the caller's
                // selection.
                if (uri.getLastPathSegment().matches("\\d+")) {
                    selection = "_id=?";
                    args = new String[]{uri.getLastPathSegment()};
                }
                return db.query("images", projection, selection, args, null, null, sortOrder);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // The new row id is appended to the given URI, so a later query with that URI
                // finds the row through the digit rule above.
                return ContentUris.withAppendedId(uri, db.insert("images", null, values));
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Long-presses the view and picks the context menu item with that title. */
    private static void longPress(Activity activity, View view, int title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Asks the view to fill the menu, the way a real long-press would.
        view.createContextMenu(menu);
        String wanted = activity.getString(title);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals is used because getTitle returns a CharSequence rather than a String.
            if (wanted.contentEquals(item.getTitle())) {
                // Delivers the item through the activity's context-menu handling, as the framework
                // does.
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        // Reached only when no item has the wanted title.
        fail("no item " + wanted);
    }

    private static View thumbnail(Gallery107769 index, int position) {
        // The recycler child at a position is that photo's tile, which works only while the tile
        // is laid out.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View photo(Gallery107769_Content viewer) {
        // The photo view on the page the pager currently shows.
        return viewer.adapter.fragments.get(viewer.pager.getCurrentItem()).get().getView().findViewById(R.id.photo);
    }

    private static Gallery107769_Content viewer(int index) {
        return Robolectric.buildActivity(Gallery107769_Content.class, new Intent().putExtra("index_position", index)).setup().get();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int length; (length = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, length);
        }
        // Closes the stream after reading, so provider streams are not left open.
        in.close();
        return bytes.toByteArray();
    }

    private static Intent chosen(Activity activity) {
        // Each call removes one started intent, so a second call returns the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void setAsWallpaperFromTheIndexExportsThePhotoAndOffersIt() throws Exception {
        Gallery107769 index = Robolectric.buildActivity(Gallery107769.class).setup().get();
        // Granting first means the long-press exports straight away with no permission request.
        shadowOf(index.getApplication()).grantPermissions(STORAGE);
        // Thumbnail 1 is the second photo, photo_02.jpg.
        longPress(index, thumbnail(index, 1), R.string.photo_context_menu_wallpaper);

        // The export goes to a folder named after the app inside the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "California Wallpaper");
        File exported = new File(folder, "wallpaper.jpg");
        // The exported file is a byte-for-byte copy of the asset.
        assertArrayEquals(read(index.getAssets().open(ASSETS + "photo_02.jpg")), Files.readAllBytes(exported.toPath()));
        Intent attach = chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent's data is a media store row, found through the fake provider's _id
        // rule, whose _data is the exported path.
        Cursor row = index.getContentResolver().query(attach.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(exported.getAbsolutePath(), row.getString(0));

        // Exporting the same photo again does not overwrite the first file but creates
        // wallpaper1.jpg.
        longPress(index, thumbnail(index, 1), R.string.photo_context_menu_wallpaper);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(index).getAction());
    }

    @Test
    public void withoutThePermissionItIsAskedForFirst() {
        Gallery107769 index = Robolectric.buildActivity(Gallery107769.class).setup().get();
        // Without the grant, the long-press asks for permission instead of exporting.
        longPress(index, thumbnail(index, 0), R.string.photo_context_menu_wallpaper);
        // The request uses code 2, which the result below must repeat.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        shadowOf(index.getApplication()).grantPermissions(STORAGE);
        // Simulates the user granting access; the export then continues and the chooser follows.
        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(index).getAction());

        // After a refusal the viewer explains first: Cancel closes, OK asks.
        shadowOf(index.getApplication()).denyPermissions(STORAGE);
        Gallery107769_Content viewer = viewer(0);
        // With the rationale flag set, the viewer shows an explanation before asking.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel dismisses the dialog without requesting anything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK leads to the same request code 2 that the index uses.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whereNoAppTakesThePhotoTheWallpaperIsSetDirectly() {
        Gallery107769_Content viewer = viewer(3);
        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        // Makes startActivity fail for intents that no activity resolves, so offering the photo
        // cannot start and the direct path is taken.
        shadowOf(viewer.getApplication()).checkActivities(true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The wallpaper is set on the system flag through WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The change broadcast produces the success toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second broadcast adds no toast, so only one is shown per set.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // With a system wallpaper picker, that opens instead.
        ResolveInfo picker = new ResolveInfo();
        // Registers an activity for ACTION_SET_WALLPAPER, so canOpenChooser now finds it.
        picker.activityInfo = shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("android", "WallpaperPicker"));
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // With the picker present, it is started instead of setting the wallpaper directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void shareFromTheIndexServesTheAssetThroughItsProvider() throws Exception {
        Gallery107769 index = Robolectric.buildActivity(Gallery107769.class).setup().get();
        // Sharing from the index needs no permission, and thumbnail 2 is photo_03.jpg.
        longPress(index, thumbnail(index, 2), R.string.photo_context_menu_share);
        Intent send = chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path.
        assertEquals("content://com.mivorio.dev623845.app684387.provider.FileAssetProvider/" + ASSETS + "photo_03.jpg", stream.toString());

        ContentResolver resolver = index.getContentResolver();
        byte[] asset = read(index.getAssets().open(ASSETS + "photo_03.jpg"));
        // The provider streams the asset unchanged.
        assertArrayEquals(asset, read(resolver.openInputStream(stream)));
        assertEquals("image/jpeg", resolver.getType(stream));
        // A null projection returns both the display name and the size columns.
        Cursor row = resolver.query(stream, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo_03.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));

        Uri missing = Uri.parse("content://com.mivorio.dev623845.app684387.provider.FileAssetProvider/none.jpg");
        try {
            // A missing asset fails with FileNotFoundException instead of returning an empty
            // stream.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the URI.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        row = resolver.query(missing, null, null, null, null);
        // For a missing asset the row has no SIZE column.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
    }

    @Test
    public void shareFromTheViewerCopiesThePhotoAndGrantsReadingIt() throws Exception {
        Gallery107769_Content viewer = viewer(1);
        // Viewer index 1 shows photo_02.jpg, and the long-press reaches the menu the fragment
        // registered on the photo.
        longPress(viewer, photo(viewer), R.string.photo_context_menu_share);
        Intent send = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiver is allowed to read the URI through the grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This authority is not FileAssetProvider's: the viewer serves a copy through another
        // provider.
        assertEquals("com.mivorio.dev623845.app684387.provider", stream.getAuthority());
        // The copy holds the same bytes as the asset.
        assertArrayEquals(read(viewer.getAssets().open(ASSETS + "photo_02.jpg")),
                read(viewer.getContentResolver().openInputStream(stream)));
    }
}
