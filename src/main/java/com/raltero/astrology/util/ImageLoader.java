/*
 * Thin static wrappers over Glide that load a URL, file, path, resource id, Uri or Bitmap into an
 * ImageView. Every request uses DiskCacheStrategy.ALL. The overloads differ in placeholder,
 * whether dontAnimate suppresses the transition, whether the memory cache is skipped, any
 * RequestListener, and whether the request is bound to a Context or a Fragment. Glide ties each
 * request's lifecycle to the object passed to with.
 */
package com.raltero.astrology.util;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoader {

    public static void loadCircleImageFromUrl(Context context, String url, ImageView imageView) {

        // No transformation is applied here; the image is displayed as decoded.
        RequestBuilder requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromFile(Context context, File file, ImageView imageView, int errorImage) {

        // errorImage is used as the placeholder shown while loading, not as an error drawable.
        RequestBuilder requestBuilder = Glide.with(context).load(file).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(errorImage);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromResource(Context context, int resId, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUri(Context context, Uri uri, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrl(Context context, String url, ImageView imageView, int errorImage) {

        // skipMemoryCache(false) is Glide's default, so this load can be served from the memory
        // cache.
        RequestBuilder requestBuilder = Glide.with(context).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(errorImage);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrlWithoutAnimation(Context context, String url, ImageView imageView) {

        // Delegates with 0 as the placeholder resource id.
        loadImageFromUrlWithoutAnimation(context, url, imageView, 0);
    }

    public static void clearDiskCache(Context context) {
        // Glide requires this call off the main thread, because it blocks while it deletes cached
        // files.
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemoryCache(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView) {
        // The corner radius is 7 dp converted to pixels through DisplayUtil.dip2px, and all four
        // corner flags are set to true.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, DisplayUtil.dip2px(context, 7));
        transform.setNeedCorner(true, true, true, true);
        RequestOptions requestOptions = new RequestOptions().transform(transform);
        // skipMemoryCache(true) makes each call decode again from the disk cache or the network,
        // rather than reuse a bitmap held in memory.
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).apply(requestOptions)
                .into(imageView);
    }

    /**
     * The Fragment overloads pause and clear the load following the fragment's lifecycle instead
     * of the Context's.
     */
    public static void loadImageFromResource(Fragment fragment, int resId, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(fragment).load(resId).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUri(Fragment fragment, Uri uri, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(fragment).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrlWithoutAnimation(Context context, String url, ImageView imageView, int errorImage) {

        RequestBuilder requestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(errorImage);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromResource(Context context, Bitmap bmp, ImageView imageView) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is first encoded to PNG bytes, and that byte array is what Glide loads and
        // caches. PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        RequestBuilder requestBuilder = Glide.with(context).load(bytes).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromFile(Context cxt, File f, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(cxt).load(f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrl(Context context, String url, ImageView imageView) {

        loadImageFromUrl(context, url, imageView, 0);
    }

    public static void loadImageFromFile(Context cxt, File f, ImageView imageView, RequestListener listener) {

        // addListener appends to any listeners already on the builder, while listener, used in the
        // URL overloads, replaces them.
        RequestBuilder requestBuilder = Glide.with(cxt).load(f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).addListener(listener);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrl(Context context, String url, ImageView imageView, RequestListener listener) {

        // Unlike the file overloads, this one skips the memory cache, so the listener sees a load
        // that does not come from memory each time.
        RequestBuilder requestBuilder = Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromFile(Context cxt, String f, ImageView imageView) {

        RequestBuilder requestBuilder = Glide.with(cxt).load(f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromFile(Context cxt, String f, ImageView imageView, RequestListener listener) {

        RequestBuilder requestBuilder = Glide.with(cxt).load(f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).addListener(listener);
        requestBuilder.into(imageView);

    }

    public static void loadImageFromUrl(Context cxt, String url, ImageView imageView, int errorImage, RequestListener listener) {

        // Combines a placeholder with a listener; the memory cache is skipped, as in the other URL
        // listener overload.
        RequestBuilder requestBuilder = Glide.with(cxt).load(url).placeholder(errorImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener);
        requestBuilder.into(imageView);
    }

    public static void loadImageFromUrl(Fragment fragment, String url, ImageView imageView, int errorImage) {

        RequestBuilder requestBuilder = Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(errorImage);
        requestBuilder.into(imageView);
    }
}
