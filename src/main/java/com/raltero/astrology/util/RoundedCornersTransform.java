/*
 * Center-crops a bitmap to the aspect ratio of the requested output and draws it with rounded
 * corners, squaring off each corner whose flag is false. transform keeps the source resolution: it
 * sizes the largest crop of that ratio, scales the radius to that crop, then paints through an
 * offset BitmapShader into a pooled ARGB_8888 bitmap.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransform implements Transformation<Bitmap> {

    /**
     * Read on every transform call; a false flag makes transform paint a square patch over that
     * corner, so until setNeedCorner is called all four corners stay sharp.
     */
    public boolean needTopLeftCorner, needTopRightCorner, needBottomLeftCorner, needBottomRightCorner;
    public BitmapPool bitmapPool;
    public float radius;

    /**
     * @param radius 圆角的幅度
     */
    public RoundedCornersTransform(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.needTopLeftCorner = topLeft;
        this.needTopRightCorner = topRight;
        this.needBottomLeftCorner = bottomLeft;
        this.needBottomRightCorner = bottomRight;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int finalWidth, finalHeight;
        // Wide target: take the full source width and derive the height from the ratio; if that is
        // taller than the source, clamp the height and recompute the width. Example: source
        // 1000x800 with out 200x100 gives 1000x500; source 1000x400 gives 500 > 400, so 800x400.
        if (outWidth > outHeight) {
            finalWidth = source.getWidth();
            finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / (float) outWidth));
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            finalHeight = source.getHeight();
            finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / (float) outHeight));
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            finalHeight = Math.min(source.getWidth(), source.getHeight());
            finalWidth = finalHeight;
        }
        // The configured radius is in output pixels, so it is scaled by the crop-to-output height
        // ratio; a 500-high crop for a 100-high output makes the radius five times larger.
        float radius = this.radius * ((float) finalHeight) / (float) outHeight;

        Bitmap outBitmap = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        if (outBitmap == null)
            outBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Offsets that center the crop; for 1000x800 cropped to 1000x500, x = 0 and y = 150, and
        // shifting the shader by the negative offset samples the middle of the source.
        int x = (source.getWidth() - finalWidth) / 2;
        int y = (source.getHeight() - finalHeight) / 2;

        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Each patch uses the same shaded paint, so it fills the radius-sized square with the
        // matching image pixels and restores a sharp corner.
        if (!needTopLeftCorner) {
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }

        if (!needTopRightCorner) {
            canvas.drawRect(canvas.getWidth() - radius, 0f, canvas.getWidth(), radius, paint);
        }

        if (!needBottomLeftCorner) {
            canvas.drawRect(0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (!needBottomRightCorner) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(outBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
