package com.pelnotix.odlive.engine.album.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evsalor.baseutil.log.AppLog;

/**
 * Started by DownloadManager when files are queued, stopped when the queue is done. It runs the
 * download thread, so downloads go on while no album screen is open.
 */
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(TAG, "onStartCommand");
        DownloadManager.getInstance().startDownload();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
