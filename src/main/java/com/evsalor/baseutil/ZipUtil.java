/*
 * Streams entries from a zip file one after another, checks where each one would land, and writes
 * directories and files under outPath through one shared 8 KB buffer.
 */
package com.evsalor.baseutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of the zip file into outPath, keeping the folders inside it.
     */
    public static void UnZipFolder(String zipFileString, String outPath) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                // Both paths are made canonical so that ".." parts are resolved before comparing.
                // An entry named "../x" resolves outside basePath and stops the unpacking with a
                // SecurityException, and entries written before it stay on disk.
                String basePath = new File(outPath).getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    throw new SecurityException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made here because a file entry can come before its directory entry,
                // or without one.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole zip, so
                    // each file gets only its own entry's bytes.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
