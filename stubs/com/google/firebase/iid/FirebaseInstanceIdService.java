// Stand-in for Firebase Instance ID (FirebaseInstanceIdService): only the members this project
// calls. The push server's part (calling onTokenRefresh) is a run's or a test's.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
