/*
 * Firebase callback service for registration token changes: on each refresh it reads the current
 * token and hands it to sendRegistrationToServer, which only logs it.
 */
package com.pelnotix.odlive.engine.notification.GCMNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evsalor.baseutil.log.AppLog;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //获取token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token exists, never its value.
        AppLog.d("MyFirebaseInstanceIDService", "Refreshed token: " + (refreshedToken != null ? "<hidden>" : null));
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        AppLog.i("MyFirebaseInstanceIDService", "token:" + (token != null ? "<hidden>" : null));
    }
}
