/*
 * Keeps the last frame bytes passed to setBytes in static fields and writes them as a JPEG file
 * into the DCIM folder of external storage on each capture. All state is static and shared by
 * every caller; setBytes must run before capture, or capture returns false. File names combine the
 * current millis with a running counter.
 */
package com.evsalor.smarthome.engine.control;

import android.os.Environment;

import com.evsalor.baseutil.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CapturePhoto {
    static File directory;
    static String fileName;

    /**
     * Advanced after each capture past the bytes check, so two captures in the same millisecond
     * get names such as <millis>_0.jpg and <millis>_1.jpg.
     */
    private static int count = 0;
    private static String writeFile;
    private static byte[] bytes;
    private static FileOutputStream out;

    private static String TAG = "CapturePhoto";

    public static boolean capture(String filePath) {
        AppLog.d(TAG, "start capture");

        if (bytes == null) {
            AppLog.d(TAG, "bytes is null");
            return false;
        }

        // The path ends with a slash, so path plus fileName names the same file as the File built
        // below.
        String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
        if (path != null) {
            directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
        fileName = System.currentTimeMillis() + "_" + count + ".jpg";

        File file = new File(directory, fileName);

        // FileOutputStream with append false would also create the file; this step only adds a log
        // on failure.
        if (!file.exists()) {
            AppLog.d(TAG, "start createNewFile path=" + path);
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLog.d(TAG, "createNewFile Exception e=" + e.getClass().getSimpleName());
                e.printStackTrace();
            }
        }
        writeFile = path + fileName;

        AppLog.d(TAG, "start FileOutputStream");

        try {
            out = new FileOutputStream(writeFile, false);
        } catch (IOException e) {
            AppLog.d(TAG, "FileOutputStream Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }

        try {
            AppLog.d(TAG, "start write");
            // Writes the whole stored array; the close in finally repeats the close above, and a
            // second close on FileOutputStream does nothing.
            out.write(bytes, 0, bytes.length);
            out.close();

        } catch (Exception e) {
            AppLog.d(TAG, "write Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        count++;
        return true;
    }

    /**
     * @return the bytes
     */
    public static byte[] getBytes() {
        return bytes;
    }

    /**
     * @param byteBuffer the bytes to set
     */
    public static synchronized void setBytes(ByteBuffer byteBuffer) {
        AppLog.d(TAG, "setBytes bytes=" + byteBuffer);
        // ByteBuffer.array() throws for buffers without a backing array and returns the whole
        // array regardless of position or limit; the clone keeps later changes to the buffer out
        // of the stored bytes.
        CapturePhoto.bytes = byteBuffer.array().clone();
    }
}
