/*
 * Delivers push messages and token refreshes to the Firebase services directly. The tests check
 * the notifications posted, where a tap leads, and the log line for a new token. receive builds a
 * fresh messaging service and clears earlier notifications. It then hands over one message and
 * returns everything the notification manager holds. The title comes from the data's title when it
 * has one, otherwise from the notification. A message without a notification part posts nothing. A
 * tap opens NotifactionReceiver, which starts PushEnter with the data and finishes.
 */
package com.daldelia.sdk.gp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldelia.sdk.gp.NotifactionReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages and token refreshes, delivered to the services as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {

    private static List<Notification> receive(Map<String, String> data, RemoteMessage.Notification notification) {
        SDKFirebaseMessagingService service = Robolectric.setupService(SDKFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first leaves only this message's notifications in the list returned below.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(data, notification));
        return shadowOf(manager).getAllNotifications();
    }

    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private static void assertShown(List<Notification> shown, String title, String text) {
        assertEquals(1, shown.size());
        // String.valueOf turns a missing extra into the text "null" instead of failing.
        assertEquals(title, String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void messagePostsNotificationWithDataTitle() {
        // The data's title, Daily gift, replaces the notification's Hello. The text still comes
        // from the notification.
        assertShown(receive(data("title", "Daily gift", "level", "3"), new RemoteMessage.Notification("Hello", "Come back")),
                "Daily gift", "Come back");
    }

    @Test
    public void titleFromNotificationUnlessDataHasOneAndDataOnlyPostsNone() {
        assertShown(receive(data("level", "3"), new RemoteMessage.Notification("Hello", "Come back")), "Hello", "Come back");
        assertShown(receive(data(), new RemoteMessage.Notification("Hello", "Come back")), "Hello", "Come back");
        // Data only, with a title but a null notification, posts no notification at all.
        assertEquals(0, receive(data("title", "Daily gift"), null).size());
    }

    @Test
    public void tappedNotificationStartsLaunchActivityWithDataAndFinishes() {
        Notification notification = receive(data("level", "3"), new RemoteMessage.Notification("Hello", "Come back")).get(0);
        // The saved intent is the one the notification's PendingIntent would send when tapped.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), opened.getComponent().getClassName());
        ActivityController<NotifactionReceiver> controller = Robolectric.buildActivity(NotifactionReceiver.class, opened).setup();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.daldelia.sdk.gp.PushEnter", started.getComponent().getClassName());
        // The data entry level=3 is passed on as a string extra.
        assertEquals("3", started.getStringExtra("level"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void tokenRefreshLogsNewToken() {
        Robolectric.setupService(SDKFirebaseInstanceIDService.class).onTokenRefresh();
        // The expected line is built from whatever token the instance now holds.
        String logged = "onTokenRefresh>>" + FirebaseInstanceId.getInstance().getToken();
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DaldeliaSDK")) {
            // The |= keeps found true once any line under the tag matches.
            found |= item.msg.equals(logged);
        }
        assertTrue(found);
    }
}
