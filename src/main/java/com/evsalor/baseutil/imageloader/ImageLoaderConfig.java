package com.evsalor.baseutil.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the app's image loader and reaches into its caches. Before initImageLoader has run
 * there are no caches: lookups find nothing and saves fail.
 */
public class ImageLoaderConfig {

    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static void initImageLoader(Context context, ImageDownloader imageDownloader) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(imageDownloader)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Drops the image of uri from the disk and memory caches, so the next load fetches it again.
     */
    public static void removeDiskCache(String uri) {
        if (!ImageLoader.getInstance().isInited() || uri == null) {
            return;
        }
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * The cached file of uri, or null when it is not on disk.
     */
    public static File getDiskCacheFile(String uri) {
        if (!ImageLoader.getInstance().isInited() || uri == null) {
            return null;
        }
        return DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Stores bitmap as the disk-cached image of uri.
     */
    public static boolean saveDiskCache(String uri, Bitmap bitmap) {
        if (!ImageLoader.getInstance().isInited()) {
            return false;
        }
        try {
            return ImageLoader.getInstance().getDiskCache().save(uri, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
