package com.evsalor.baseutil.io;

import com.evsalor.baseutil.log.AppLog;

import java.io.File;

public class FileOper {

    private static final String TAG = "FileOper";

    /**
     * Makes the directory and any missing parents.
     */
    public static void createDirectory(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            AppLog.i(TAG, "mkdirs: " + path + ", ret = " + ret);
        }
    }

    /**
     * Makes the directory and an empty file in it; dir must end with a separator.
     */
    public static void createFile(String dir, String fileName) {
        AppLog.createFile(dir, fileName);
    }
}
