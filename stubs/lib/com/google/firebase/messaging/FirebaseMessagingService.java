// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging), a
// small replacement written from this app's callers: no push reaches this process from Google, so a
// push is handed in as FCM would hand it: start the service with the
// com.google.firebase.MESSAGING_EVENT action and the message's fields as extras. The message is then
// given to onMessageReceived (or, for message_type "send_event", onMessageSent) on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !"com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("send_event".equals(extras.getString("message_type"))) {
                        onMessageSent(extras.getString("google.message_id"));
                    } else {
                        onMessageReceived(new RemoteMessage(extras));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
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
