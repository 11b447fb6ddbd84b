/*
 * Scans local storage for photo and video folders and sums each up as a MediaFolderBean with its
 * path, first file path, last file, name, count and type. getMediaFoldersByDir covers one level of
 * subdirectories, while getCameraMediaFoldersByDir covers one directory and relabels its beans
 * with a camera name. Both build their beans through getMediaFolderBean, which filters by
 * extension and never returns null. A lazily created shared instance keeps the first Context and
 * ContentResolver it receives.
 */
package com.pelnotix.odlive.modules.localmedia;

import android.content.ContentResolver;
import android.content.Context;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.engine.album.FileType;
import com.pelnotix.odlive.modules.localmedia.Bean.MediaFolderBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    private final static String TAG = "FileManager";
    private static Object mLock = new Object();
    private static Context mContext;
    public static FileManager mInstance = null;
    public static ContentResolver mContentResolver;

    public static FileManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner one stops a thread
        // that waited on the lock from building a second instance.
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new FileManager();
                    // These are set only on creation, so contexts passed to later calls are
                    // ignored.
                    mContext = context;
                    mContentResolver = context.getContentResolver();
                }
            }
        }
        return mInstance;
    }

    /**
     * 从dirPath中获取图片和视频文件夹
     *
     * @param dirPath 需要获取的文件夹
     */
    public List<MediaFolderBean> getMediaFoldersByDir(String dirPath) {
        List<MediaFolderBean> mFolderList = new ArrayList<>();

        File startPathFile = new File(dirPath);
        if (!startPathFile.exists()) {
            return mFolderList;
        }
        File[] subFiles = startPathFile.listFiles();
        // listFiles gives null when the path is not a readable directory; like a missing path,
        // that returns an empty list, never null.
        if (subFiles == null) {
            return mFolderList;
        }
        /***
         * 只扫描下一层文件夹中的文件
         */
        for (File file : subFiles) {
            FileType photoType = FileType.FILE_PHOTO;
            FileType videoType = FileType.FILE_VIDEO;

            // Only listable subdirectories are scanned, one level deep; plain files at this level
            // are skipped.
            if (file.isDirectory() && file.listFiles() != null) {
                MediaFolderBean photoFolder = getMediaFolderBean(file.getAbsolutePath(), photoType);
                // getMediaFolderBean never returns null, so each scanned subdirectory adds a photo
                // bean then a video bean, even empty ones; two subdirectories give four entries.
                if (photoFolder != null) {
                    mFolderList.add(photoFolder);
                }
                MediaFolderBean videoFolder = getMediaFolderBean(file.getAbsolutePath(), videoType);
                if (videoFolder != null) {
                    mFolderList.add(videoFolder);
                }
            }
        }

        return mFolderList;
    }

    /**
     * 从dirPath中获取图片和视频文件夹
     * 无论何种情况都要返回两个文件夹
     * @param dirPath 需要获取的文件夹
     */
    public List<MediaFolderBean> getCameraMediaFoldersByDir(String dirPath, String cameraName) {
        List<MediaFolderBean> mFolderList = new ArrayList<>();

        File startPathFile = new File(dirPath);
        // Even a missing directory yields both beans, with count 0 and named after the camera.
        if (!startPathFile.exists()){
            // 返回空的相机文件夹
            MediaFolderBean photoFolder = new MediaFolderBean(dirPath, null, null, cameraName, 0, FileType.FILE_PHOTO);
            MediaFolderBean videoFolder = new MediaFolderBean(dirPath, null, null, cameraName, 0, FileType.FILE_VIDEO);
            mFolderList.add(photoFolder);
            mFolderList.add(videoFolder);
            return mFolderList;
        }

        // getMediaFolderBean never returns null, so both beans are always added, and each is given
        // cameraName as its group name.
        MediaFolderBean photoFolder = getMediaFolderBean(startPathFile.getAbsolutePath(), FileType.FILE_PHOTO);
        if (photoFolder != null) {
            photoFolder.setGroupName(cameraName);
            mFolderList.add(photoFolder);
        }
        MediaFolderBean videoFolder = getMediaFolderBean(startPathFile.getAbsolutePath(), FileType.FILE_VIDEO);
        if (videoFolder != null) {
            videoFolder.setGroupName(cameraName);
            mFolderList.add(videoFolder);
        }
        return mFolderList;
    }


    /**
     * 获取对应文件夹中的MediaFolderBean
     */
    private MediaFolderBean getMediaFolderBean(String dirPath, FileType fileType) {
        File fileDir = new File(dirPath);
        String dirName = fileDir.getName();
        // A missing or unreadable directory falls through to the empty bean below.
        if (fileDir.exists() && fileDir.list() != null){
            File[] files = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // FILE_PHOTO keeps photo extensions and any other type keeps video ones.
                    // Matching is case-sensitive: a.JPG passes, but a.Jpg and a.jpeg do not.
                    if (fileType == FileType.FILE_PHOTO) {
                        return (filename.endsWith(".jpg") || filename.endsWith(".png")
                                || filename.endsWith(".PNG") || filename.endsWith(".JPG"));
                    }
                    return (filename.endsWith(".MP4") || filename.endsWith(".wmv") ||
                            filename.endsWith(".mp4") || filename.endsWith(".3gp") ||
                            filename.endsWith(".MOV") || filename.endsWith(".mov") ||
                            filename.endsWith(".AVI") || filename.endsWith(".avi"));
                }
            });

            if (files != null && files.length >= 1) {
                // listFiles order is unspecified, so first and last are as the file system lists
                // them; three matches give count 3, top path files[0] and last file files[2].
                int count = files.length;
                // 第一个文件的路径
                String topImagePath = files[0].getAbsolutePath();
                // 文件的数量
                MediaFolderBean mFolderBean = new MediaFolderBean(dirPath, topImagePath, files[count - 1], dirName, count, fileType);

                AppLog.d(TAG, mFolderBean.toString());
                return mFolderBean;
            }else {
                // 返回一个空的文件夹对象
                return new MediaFolderBean(dirPath, null, null, dirName, 0, fileType);
            }
        }else {
            // 返回一个空的文件夹对象
            return new MediaFolderBean(dirPath, null, null, dirName, 0, fileType);
        }

    }
}
