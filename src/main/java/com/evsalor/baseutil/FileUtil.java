package com.evsalor.baseutil;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void recursionDeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
