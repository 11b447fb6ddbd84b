package com.pelnotix.odlive.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive for push services other than FCM, which deliver only while the
 * process runs. It does no work of its own and is restarted by the system when killed.
 */
public class WhiteService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
