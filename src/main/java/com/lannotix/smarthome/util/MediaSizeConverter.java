/*
 * Converts image and video size strings into numeric codes. Each string is passed to the native
 * library, and the string it returns is parsed into an int by NativeValueExtractor. The static
 * initialiser loads the native library before any native method can run. Single conversions
 * rethrow IchInvalidArgumentException but turn other failures into a fallback value, and the list
 * forms call the single forms in input order.
 */
package com.lannotix.smarthome.util;

import android.util.Log;

import com.lannotix.smarthome.exception.IchInvalidArgumentException;
import com.lannotix.smarthome.type.ICatchVideoSize;
import com.lannotix.smarthome.type.NativeVideoSize;

import java.util.LinkedList;
import java.util.List;

public class MediaSizeConverter {

    static {
        NativeLibraryLoader.loadLibrary();
    }
    private native static String nativeConvertImageSize(String imageSize);

    private native static String nativeConvertVideoSize(String videoSize);

    public static int convertImageSize(String strImageSize) throws IchInvalidArgumentException {
        String imageSize = nativeConvertImageSize(strImageSize);
        int value;
        try {
            value = NativeValueExtractor.extractNativeIntValue(imageSize);
        } catch (IchInvalidArgumentException e) {
            // Invalid arguments reach the caller; any other parse failure is logged and becomes
            // -1, so -1 in a result means an unknown size.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return value;
    }

    public static List<Integer> convertImageSizes(List<String> strImageSizes) throws IchInvalidArgumentException, Exception {
        List<Integer> imageSizes = new LinkedList<>();
        try {
            // The output keeps input order, and an empty input gives an empty list; the first
            // rethrown exception stops the loop and no partial list is returned.
            for (String size : strImageSizes) {
                imageSizes.add(convertImageSize(size));
            }
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return imageSizes;
    }

    public static ICatchVideoSize convertVideoSize(String strVideoSize) throws IchInvalidArgumentException {
        String videoSize = nativeConvertVideoSize(strVideoSize);
        int value;
        try {
            value = NativeValueExtractor.extractNativeIntValue(videoSize);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures return the enum's undefined value instead of throwing, like the -1
            // that convertImageSize returns.
            return ICatchVideoSize.ICH_VIDEO_SIZE_UNDEFINED;
        }

        Log.e("videoSize", "videoSize " + strVideoSize + "--> " + value);
        // NativeVideoSize maps the parsed int onto the ICatchVideoSize enum.
        return NativeVideoSize.convertValue(value);
    }

    public static List<ICatchVideoSize> convertVideoSizes(List<String> strVideoSize) throws IchInvalidArgumentException, Exception {
        List<ICatchVideoSize> videoSize = new LinkedList<>();
        try {
            for (String str : strVideoSize) {
                videoSize.add(convertVideoSize(str));
            }
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return videoSize;
    }
}
