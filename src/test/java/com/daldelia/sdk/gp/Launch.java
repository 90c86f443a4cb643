package com.daldelia.sdk.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.InAppBillingService;
import com.daldelia.sdk.gp.pay.PaymentJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (mvn -B test -Dtest=Launch): the device's part only. It points the remote
 * config stand-in at stubs/remote_config.json, sends the log to stdout, lets the billing stand-in
 * answer the Play billing intent, starts PushEnter, runs the main looper until no task is left,
 * delayed ones included, and prints the buttons PushEnter shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Set before PushEnter starts, since it fetches on start.
        System.setProperty("firebase.remote.config", "stubs/remote_config.json");
        ShadowLog.stream = System.out;
        // Bound before start so the billing intent finds an answer.
        PaymentJobTest.bindPlayBilling(new InAppBillingService());
        PushEnter activity = Robolectric.buildActivity(PushEnter.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A task may post more, delayed ones included. The loop ends only when nothing is left
        // scheduled, a zero next time.
        do {
            looper.runToEndOfTasks();
        } while (!looper.getNextScheduledTaskTime().isZero());
        // Buttons in the order PushEnter added them.
        for (int i = 0; i < activity.content.getChildCount(); i++) {
            System.out.println("PushEnter shows: " + ((Button) activity.content.getChildAt(i)).getText());
        }
    }
}
