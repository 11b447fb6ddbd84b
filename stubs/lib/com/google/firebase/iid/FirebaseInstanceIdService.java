// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase), a small replacement
// written from this app's callers: a Service that calls onTokenRefresh() on a worker thread when it
// is started with the com.google.firebase.INSTANCE_ID_EVENT action, as Firebase would start it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onTokenRefresh();
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
