/*
 * Keeps a disk cache of camera file thumbnails as PNG files under the app's external cache folder,
 * split per caller tag into image and video subfolders. putIntoCache and getFromCache build the
 * same path from a file's date (slashes removed) and the name before its first dot, so a thumbnail
 * written by one is found by the other. clearOldFiles trims each tag's subfolders to the last 100
 * files in name order.
 */
package com.pelnotix.odlive.engine.album.thumbnaillocalcache;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.bitmap.BitmapTools;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.utils.file.FileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import com.lannotix.smarthome.type.ICatchFileType;

public class ThumbnailCacheAsPNG {
    private static final String TAG = ThumbnailCacheAsPNG.class.getSimpleName();

    /**
     * Per subfolder limit that clearOldFiles keeps; anything beyond it is deleted.
     */
    private static final int MAX_FILE_COUNT = 100;

    public static void putIntoCache(Context context, String callerTag, ICatchFile file, Bitmap bitmap) {
        AppLog.i(TAG, "start putIntoCache");

        String pngFolderPath = null;
        String pngFilePath = null;

        if (file.getFileType() == ICatchFileType.ICH_TYPE_IMAGE) {
            pngFolderPath = context.getExternalCacheDir() + "/" + callerTag + "/image/";
            // Example: date "ab/cd" and name "clip.mp4" give ".../image/abcdclip.png". Only image
            // and video types get a path.
            pngFilePath = pngFolderPath + file.getFileDate().replace("/", "") + file.getFileName().split("\\.")[0] + ".png";
        } else if (file.getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
            pngFolderPath = context.getExternalCacheDir() + "/" + callerTag + "/video/";
            pngFilePath = pngFolderPath + file.getFileDate().replace("/", "") + file.getFileName().split("\\.")[0] + ".png";
        }

        FileOper.createDirectory(pngFolderPath);

        File pngFile = new File(pngFilePath);
        // An existing thumbnail is kept as is; the bitmap is not written again.
        if (pngFile.exists()) {
            return;
        }

        try {
            pngFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pngFile);
            // Quality is ignored for lossless PNG; the return value reports whether encoding
            // succeeded.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // A failed encode leaves an empty or partial file, which is deleted so getFromCache
            // does not load it as a hit.
            if (!written) {
                pngFile.delete();
                return;
            }
            AppLog.i(TAG, "end putIntoCache, have save the bitmap to local cache");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Remove the partial file on any write error for the same reason.
            pngFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            pngFile.delete();
        }
    }

    public static Bitmap getFromCache(Context context, String callerTag, ICatchFile file) {
        AppLog.i(TAG, "start getFromCache");

        String pngFolderPath = null;
        String pngFilePath = null;

        if (file.getFileType() == ICatchFileType.ICH_TYPE_IMAGE) {
            pngFolderPath = context.getExternalCacheDir() + "/" + callerTag + "/image/";
            pngFilePath = pngFolderPath + file.getFileDate().replace("/", "") + file.getFileName().split("\\.")[0] + ".png";
        } else if (file.getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {

            pngFolderPath = context.getExternalCacheDir() + "/" + callerTag + "/video/";
            pngFilePath = pngFolderPath + file.getFileDate().replace("/", "") + file.getFileName().split("\\.")[0] + ".png";
        }

        File folderFile = new File(pngFolderPath);

        // No folder for this caller and type means nothing was cached yet.
        if (!folderFile.exists()) {
            return null;
        }

        File pngFile = new File(pngFilePath);
        if (!pngFile.exists()) {
            AppLog.i(TAG, "no bitmap find!");
            return null;
        } else {
            AppLog.i(TAG, "bitmap find!");
            return BitmapTools.getBitmapByPath(pngFilePath);
        }

    }

    public static void clearOldFiles(Context context) {
        String pngFolderPath = null;
        // Each child of the external cache folder is treated as one caller tag folder holding
        // image and video subfolders.
        pngFolderPath = context.getExternalCacheDir() + "/";

        File rootFolder = new File(pngFolderPath);
        File[] childFolder = rootFolder.listFiles();
        // listFiles returns null when the folder is missing or unreadable.
        if (childFolder == null) {
            return;
        }
        for (File folder : childFolder) {

            List<File> filterFile = FileTools.getFilesOrderByName(folder.getAbsolutePath() + "/image");
            if (filterFile != null && filterFile.size() > MAX_FILE_COUNT) {
                for (File imageFile : filterFile) {
                    // Deletes the first size minus 100 entries in the returned order, keeping the
                    // last 100; with 130 files, indices 0 to 29 go.
                    for (int i = 0; i < filterFile.size() - MAX_FILE_COUNT; i++) {
                        AppLog.i(TAG, "delete file bitmap filename is:" + filterFile.get(i).getName());
                        filterFile.get(i).delete();
                    }
                }
            }

            List<File> videoFile = FileTools.getFilesOrderByName(folder.getAbsolutePath() + "/video");
            if (videoFile != null && videoFile.size() > MAX_FILE_COUNT) {
                // Same trimming for the video subfolder, e.g. 101 files delete only index 0.
                for (int i = 0; i < videoFile.size() - MAX_FILE_COUNT; i++) {
                    AppLog.i(TAG, "delete file bitmap filename is:" + videoFile.get(i).getName());
                    videoFile.get(i).delete();
                }
            }
        }
    }

}
