/*
 * Each loadImageView overload hands a URI and a target view to the shared ImageLoader, with
 * options from one private helper that sets caching, a fallback image and a delay. One overload
 * also relays loader events to a narrower listener. drawRectangles works apart from the loader,
 * painting boxes onto a copy of a bitmap it is given.
 */
package com.evsalor.baseutil.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.evsalor.baseutil.push.LocationInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Shows images by URI in ImageViews through the app's image loader (set up by ImageLoaderConfig).
 */
public class ImageLoaderUtil {

    /**
     * A narrower form of the loader's listener: no FailReason reaches it, and cancelled loads are
     * not passed on.
     */
    public interface MyLoadingListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    }

    /**
     * A null or empty uri (no picture yet) leaves the view's own picture in place.
     */
    public static void loadImageView(String uri, ImageView imageView) {
        if (uri == null || uri.isEmpty()) {
            return;
        }
        // With defaultResId 0, options sets no loading, empty or fail image.
        ImageLoader.getInstance().displayImage(uri, imageView, options(0, 0, true));
    }

    /**
     * Unlike the one-argument form, a null or empty uri goes on to the loader, which shows
     * defaultResId as the empty-URI image when it is not 0.
     */
    public static void loadImageView(String uri, ImageView imageView, int defaultResId) {
        ImageLoader.getInstance().displayImage(uri, imageView, options(defaultResId, 0, true));
    }

    public static void loadImageView(String uri, ImageView imageView, int defaultResId, MyLoadingListener listener) {
        // A delay of 0 starts the load at once.
        loadImageView(uri, imageView, defaultResId, 0, listener);
    }

    /**
     * Waits delayMillis before loading; defaultResId shows while loading and on failure.
     */
    public static void loadImageView(String uri, ImageView imageView, int defaultResId, int delayMillis,
                                     final MyLoadingListener listener) {
        // listener is called in every callback without a check, so it must not be null.
        ImageLoader.getInstance().displayImage(uri, imageView, options(defaultResId, delayMillis, true),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        listener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The fail reason is dropped here; when defaultResId is not 0, the options
                        // have already put it in the view.
                        listener.onLoadingFailed(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
    }

    /**
     * Loads from the source, keeping nothing in the caches.
     */
    public static void loadImageViewNoCache(String uri, ImageView imageView) {
        // Passing false turns off both memory and disk caching, and 0 means no placeholder images
        // are set.
        ImageLoader.getInstance().displayImage(uri, imageView, options(0, 0, false));
    }

    /**
     * Shows bitmap with a box drawn around each detected face (image pixels, turned by its
     * rotation in degrees around the box centre).
     */
    public static void drawRectangles(ImageView imageView, Bitmap bitmap, List<LocationInfo> locationInfos) {
        // Boxes are drawn on a mutable ARGB_8888 copy, so the given bitmap, which may be
        // immutable, is left unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke grows with the image. A 1000-pixel-wide copy gets 1000 / 200 = 5 pixels, and
        // anything under 600 pixels wide gets the floor of 2.
        paint.setStrokeWidth(Math.max(2, copy.getWidth() / 200));
        for (LocationInfo info : locationInfos) {
            // save and restore keep each face's rotation from adding to the next one.
            canvas.save();
            // The pivot is the box centre. For example, left 100 and width 50 give x = 125.
            canvas.rotate(info.rotation, info.left + info.width / 2f, info.top + info.height / 2f);
            canvas.drawRect(info.left, info.top, info.left + info.width, info.top + info.height, paint);
            canvas.restore();
        }
        imageView.setImageBitmap(copy);
    }

    private static DisplayImageOptions options(int defaultResId, int delayMillis, boolean cache) {
        // RGB_565 uses two bytes per pixel against four for ARGB_8888 and drops alpha.
        // considerExifParams turns photos upright by their EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(delayMillis);
        // 0 stands for no resource, so the same id serves for loading, empty URI and failure only
        // when one is given.
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
        }
        return builder.build();
    }
}
