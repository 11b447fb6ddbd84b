/*
 * Caches VideoFileInfo objects under S3 keys. put writes to memory and then serializes to disk.
 * get checks memory first and, on a miss, reads the disk copy and puts it back into memory. Errors
 * are printed and not rethrown.
 */
package com.lannotix.smarthome.am.aws.cache;

import android.content.Context;
import android.util.LruCache;

import com.lannotix.smarthome.am.aws.VideoFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Two-level cache of VideoFileInfo by S3 key: memory first, then a file per key in the app's cache
 * directory. A disk error counts as a miss.
 */
public class DoubleCache {
    /**
     * The default sizeOf counts each entry as 1, so this holds up to 1000 entries.
     */
    private LruCache<String, VideoFileInfo> memoryCache = new LruCache<>(1000);
    private File dir;

    public DoubleCache(Context context) {
        dir = new File(context.getCacheDir(), "s3videoinfo");
        dir.mkdirs();
    }

    /**
     * Memory is updated even when the disk write fails.
     */
    public void put(String key, VideoFileInfo info) {
        memoryCache.put(key, info);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoFileInfo get(String key) {
        VideoFileInfo info = memoryCache.get(key);
        File file = fileOf(key);
        // The file is read only on a memory miss, so a corrupt file costs one failed read per
        // miss.
        if (info == null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                info = (VideoFileInfo) in.readObject();
                memoryCache.put(key, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private File fileOf(String key) {
        // Flattens the key to a single file name, for example "cam1/files/a.mp4" becomes
        // "cam1_files_a.mp4".
        return new File(dir, key.replace('/', '_'));
    }
}
