/*
 * Converts between files and image uris. getFileByUri maps a uri to a file by its scheme, and
 * file2Uri goes the other way by looking up the absolute path in the external images table.
 */
package com.raltero.astrology.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriUtil {

    /**
     * The file behind a file:// uri, or behind a media content:// uri through its DATA column.
     * Null when the uri names no local file.
     */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        if (!StringHelper.isEmpty(path)) {
                            return new File(path);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Any other scheme, or a row without a path, ends here.
        return null;
    }

    /**
     * A content:// uri for an image known to the media store, so other apps may read it;
     * otherwise a file:// uri.
     */
    public static Uri file2Uri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Builds the content uri by appending the row's _ID to the images table uri.
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        // Fallback for files that are not in the media store.
        return Uri.fromFile(file);
    }
}
