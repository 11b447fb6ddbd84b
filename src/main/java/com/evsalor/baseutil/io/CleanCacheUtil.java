/*
 * Adds up the bytes of the regular files under a list of paths, turns the total into short size
 * text, and empties directories depth-first. getFolderSize and deleteDir both recurse through
 * listFiles. listFiles returns null for a plain file, a missing path or an unreadable entry, and
 * that null is where each recursion stops.
 */
package com.evsalor.baseutil.io;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Measures and empties cache directories given by path.
 */
public class CleanCacheUtil {

    /**
     * Each path is measured on its own and the results are summed. A path listed twice, or one
     * lying inside another listed path, adds its bytes twice.
     */
    public static String getTotalCacheSize(Context context, List<String> paths) throws Exception {
        long size = 0;
        for (String path : paths) {
            size += getFolderSize(new File(path));
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside each directory; the directories stay.
     */
    public static void clearAllCache(Context context, List<String> paths) {
        for (String path : paths) {
            // listFiles returns null when the path is missing, is not a directory or cannot be
            // read, so such a path is skipped.
            File[] children = new File(path).listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
    }

    private static boolean deleteDir(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. The
        // boolean returned is only that of the top entry, and clearAllCache does not read it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // A missing path counts 0 bytes and a regular file counts its length.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * A byte count as text with two decimals: "0K" below 1 KB, then KB, MB, GB or TB.
     */
    public static String getFormatSize(double size) {
        // Example: 1,572,864 bytes gives 1536 kilobytes and then 1.5 megabytes; 1.5 is below 1024,
        // so the result is "1.50MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraBytes) + "TB";
    }

    private static String format(double value) {
        // Going through Double.toString rounds the decimal text rather than the binary value, so
        // 1.005 rounds half up to "1.01". toPlainString keeps exponent notation out of the result.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
