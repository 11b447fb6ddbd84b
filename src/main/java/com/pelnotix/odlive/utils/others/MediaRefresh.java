package com.pelnotix.odlive.utils.others;

import android.content.Intent;
import android.net.Uri;

import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.io.File;

/**
 * Tells the system's media library that a file was added or removed.
 */
public class MediaRefresh {

    public static void notifySystemToScan(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        SmartHomeApp.getContext().sendBroadcast(intent);
    }
}
