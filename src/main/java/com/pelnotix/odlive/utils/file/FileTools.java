package com.pelnotix.odlive.utils.file;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileTools {

    /**
     * The files directly in the folder, by name; null when the folder can't be read.
     */
    public static List<File> getFilesOrderByName(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }
}
