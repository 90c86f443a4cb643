// Stand-in for Firebase Cloud Messaging (FirebaseMessagingService): only the members this project
// calls. The push server's part (calling onMessageReceived) is a run's or a test's.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
