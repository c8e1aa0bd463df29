/*
 * Two separate jobs. A static media-store query lists image paths as Picker items, and an instance
 * launches the crop screen for one uri and remembers the output file. imageOutUri is written by
 * cropPicture and read back after the result arrives, so the same PhotoUtil instance must be kept
 * between the two calls. getInstance makes a new instance every time.
 */
package com.raltero.astrology.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltero.astrology.model.Picker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local photo list and square cropping through the system crop screen. The crop result comes
 * back to the activity's onActivityResult with request code 3000 and is written to
 * getImageOutUri().
 */
public class PhotoUtil {

    public static final int REQUEST_CROP = 3000;

    public Activity activity;
    public Uri imageOutUri;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }

    public static PhotoUtil getInstance(Activity activity) {
        return new PhotoUtil(activity);
    }

    public void cropPicture(Uri uri) {
        // getExternalCacheDir() is null when shared storage is unavailable, and the internal cache
        // is then used instead.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp gives each crop its own file name, so successive crops do not
        // overwrite each other.
        imageOutUri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Grants the crop screen access to the source uri set as the intent's data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a 400x400 output makes the crop square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // The image is written to EXTRA_OUTPUT instead of being returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Where the last cropPicture asked the crop screen to write; null before any crop.
     */
    public Uri getImageOutUri() {
        return imageOutUri;
    }

    /**
     * Images of the media store, newest first.
     */
    public static List<Picker> queryLocalPhotos(Context context) {
        List<Picker> pickers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return pickers;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped rather than becoming empty Pickers.
                if (StringHelper.isEmpty(path)) {
                    continue;
                }
                Picker picker = new Picker();
                picker.path = path;
                picker.mediaType = Picker.MediaType.MEDIA_TYPE_IMAGE;
                pickers.add(picker);
            }
        } finally {
            cursor.close();
        }
        return pickers;
    }
}
