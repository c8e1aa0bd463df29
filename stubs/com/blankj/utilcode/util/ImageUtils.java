/* Stand-in for blankj utilcode ImageUtils (not served here): tells image paths by their file extension. */
package com.blankj.utilcode.util;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static boolean isImage(String filePath) {
        if (filePath == null) return false;
        String path = filePath.toUpperCase();
        return path.endsWith(".PNG") || path.endsWith(".JPG") || path.endsWith(".JPEG")
                || path.endsWith(".BMP") || path.endsWith(".GIF") || path.endsWith(".WEBP");
    }
}
