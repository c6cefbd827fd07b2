/*
 * Reads the whole stream into memory and first decodes only the image bounds. It then decodes a
 * second time with a power-of-two sample size that brings each side within its limit. The static
 * widthLimit and heightLimit are shared through hasLimits and the getters, but decode takes its
 * limits as arguments.
 */
package com.mivorio.dev623845.app684387;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two to fit the width and height limits; 0 means none.
 */
final class BitmapDecoder {
    static int widthLimit;
    static int heightLimit;

    private BitmapDecoder() {
    }

    static boolean hasLimits() {
        return widthLimit > 0 && heightLimit > 0;
    }

    static int getWidthLimit() {
        return widthLimit;
    }

    static int getHeightLimit() {
        return heightLimit;
    }

    static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int length; (length = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, length);
        }
        // The bytes are kept because BitmapFactory reads them twice, once for the bounds and once
        // for the pixels.
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // The sample size doubles until both sides fit, using integer division. With a 2000 by
        // 1500 image, maxWidth 480 and maxHeight 0, it tries 1, 2 and 4 (500 is still too wide)
        // and stops at 8 (250). A limit of 0 leaves that side unchecked.
        while ((maxWidth > 0 && options.outWidth / options.inSampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / options.inSampleSize > maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
