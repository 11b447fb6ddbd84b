/*
 * Loads the icatch_iot_sdk native library, picking a branch from the os.arch system property.
 * Every branch loads the same library name, and the bLoaded flag makes later calls return at once.
 */
package com.lannotix.smarthome.util;

public class NativeLibraryLoader {

    private static boolean bLoaded = false;
    private static final String[] neonArmArchArray = {"armv7a", "armeabi-v7a"};
    private static final String intelArch = "x86";

    private static boolean doSupportNeonArmArch(String arch) {
        for (String item : neonArmArchArray) {
            // A match means a listed name contains the arch string; for example "armv7" is
            // contained in "armv7a".
            if (item.contains(arch)) {
                return true;
            }
        }
        return false;
    }

    public static void loadLibrary() {
        if (bLoaded) {
            return;
        }

        String arch = System.getProperty("os.arch");
        if (arch.contains(intelArch)) {
            System.loadLibrary("icatch_iot_sdk");
        } else if (arch.contains("arm")) {
            if (doSupportNeonArmArch(arch)) {
                System.loadLibrary("icatch_iot_sdk");
            } else {
                System.loadLibrary("icatch_iot_sdk");
            }
        } else {
            System.loadLibrary("icatch_iot_sdk");
        }

        bLoaded = true;
    }

}
