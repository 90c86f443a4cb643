package com.daldelia.sdk.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from a push notification: starts the app's launch activity with the message's extras,
 * then finishes.
 */
public class NotifactionReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the package has no launcher activity, so one is required.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launch.putExtras(getIntent());
        startActivity(launch);
        // Finishes at once, so this activity leaves no screen behind it.
        finish();
    }
}
