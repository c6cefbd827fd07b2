/*
 * Read-only ContentProvider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile return
 * AssetManager.openFd, and turn a missing path or an IOException into FileNotFoundException with a
 * localized message. query returns a one-row cursor with name, MIME type, data and, when known,
 * size. insert, update and delete change nothing, and every type is reported as image/jpeg.
 * onCreate must run before the other methods, since it sets assetManager.
 */
package com.mivorio.dev623845.app684387;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    public int delete(Uri uri, String where, String[] args) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // the asset path is the uri path without its leading slash
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // fileName is null when the URI has a null or empty path.
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd fails for assets stored compressed in the package; that failure is reported
            // as FileNotFoundException.
            return assetManager.openFd(fileName);
        } catch(IOException ioe) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // assets are served through openAssetFile instead
        return null;
    }

    /**
     * Ignores the MIME filter and options and resolves the asset exactly as openAssetFile does.
     */
    public AssetFileDescriptor openTypedAssetFile (Uri uri,
                                                   String mimeTypeFilter,
                                                   Bundle opts)
            throws FileNotFoundException{
        // the asset path is the uri path without its leading slash
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch(IOException ioe) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // 0 stands for an unknown size: no path, an openFd failure, or a zero-length asset.
        long size = 0;
        try {
            AssetFileDescriptor afd = null;
            if (fileName != null) {
                afd = assetManager.openFd(fileName);
            }
            if (afd != null) {
                size = afd.getLength();
                // The descriptor is opened only to read its length, so it is closed right away.
                afd.close();
            }
        } catch (IOException ioe) {
            // keep whatever size was read so far
        }

        // SIZE is included only when a size is known. For example, a 2048-byte asset at /img/a.jpg
        // yields the columns DISPLAY_NAME, SIZE, MIME_TYPE and DATA and the row a.jpg, 2048,
        // image/jpeg, a.jpg.
        String[] args = size==0 ? new String[]{
                MediaColumns.DISPLAY_NAME,
                MediaColumns.MIME_TYPE,
                MediaColumns.DATA} :
                new String[]{
                        MediaColumns.DISPLAY_NAME,
                        MediaColumns.SIZE,
                        MediaColumns.MIME_TYPE,
                        MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(args);
        // DISPLAY_NAME and DATA both hold only the last path segment, not the full asset path.
        cursor.addRow(size==0 ? new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()} :
                new Object[]{
                        uri.getLastPathSegment(),
                        size,
                        "image/jpeg",
                        uri.getLastPathSegment()}
        );
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // The URI is passed as the format argument of the unable_to_open_file string, through the
        // application singleton.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
