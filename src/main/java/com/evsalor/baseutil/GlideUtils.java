/*
 * Two overloads, one for a path string and one for a File, send the same Glide request into an
 * ImageView, and options builds its settings each time.
 */
package com.evsalor.baseutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows local images and video frames in ImageViews; placeholder shows while loading and on
 * failure.
 */
public class GlideUtils {

    public static void loadImageView(Context context, String path, ImageView imageView, int placeholder) {
        Glide.with(context).load(path).apply(options(placeholder)).into(imageView);
    }

    public static void loadImageView(Context context, File file, ImageView imageView, int placeholder) {
        Glide.with(context).load(file).apply(options(placeholder)).into(imageView);
    }

    private static RequestOptions options(int placeholder) {
        // The placeholder doubles as the error image, and centerCrop scales the picture to fill
        // the view, cutting off what overflows.
        return new RequestOptions().placeholder(placeholder).error(placeholder).centerCrop();
    }
}
