package com.daldelia.sdk.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (mvn -B test -Dtest=Launch): the device's part only. It points the remote
 * config stand-in at stubs/remote_config.json, sends the log to stdout, starts PushEnter and runs
 * the main looper until idle. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        System.setProperty("firebase.remote.config", "stubs/remote_config.json");
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(PushEnter.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
