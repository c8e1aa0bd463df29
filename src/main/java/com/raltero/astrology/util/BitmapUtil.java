/*
 * Image helpers: one decodes a file in two passes so it fits a size box, the other encodes a
 * bitmap to JPEG bytes.
 */
package com.raltero.astrology.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Decodes the image file so that it fits within maxWidth x maxHeight, keeping its aspect
     * ratio. Null when the file cannot be decoded.
     */
    public static Bitmap scaleBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the halved image would still cover the box on both axes.
        // For example, a 4000x3000 file with a 1000x1000 box stops at 2, because 3000/4 = 750 is
        // below 1000, and decodes to 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The tighter axis sets the ratio; in the example min(0.5, 0.667) = 0.5, which gives a
        // 1000x750 result.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // A bitmap already inside the box is returned as decoded and never enlarged.
        if (ratio >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        // createScaledBitmap may return the same object when the size is unchanged, and recycling
        // it would then destroy the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * JPEG bytes of the bitmap; null for a null bitmap.
     */
    public static byte[] getByteArr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; JPEG has no alpha, so transparent areas are not kept transparent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
