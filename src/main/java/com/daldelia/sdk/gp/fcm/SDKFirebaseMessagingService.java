/*
 * Turns incoming FCM messages into system notifications. onMessageReceived keeps only messages
 * that carry a notification payload and lets a data entry named title override the notification
 * title. It then passes body, title and the whole data map to sendNotification. That method copies
 * the data into extras of an intent for NotifactionReceiver and posts a notification that opens it
 * when tapped.
 */
package com.daldelia.sdk.gp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.gp.NotifactionReceiver;

import java.util.Iterator;
import java.util.Map;

public class SDKFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage == null) return;
        // Data-only messages stop here, so they never produce a notification or reach
        // NotifactionReceiver.
        if(remoteMessage.getNotification() == null) return;

        String title = remoteMessage.getNotification().getTitle();
        //for push message
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            // Example: a notification titled "Sale" with data {title: "Gift"} shows "Gift";
            // without that data key the notification title is kept.
            if (remoteMessage.getData().containsKey("title"))
                title = remoteMessage.getData().get("title");
        }

        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
        }
    }

    private void handleNow() {
        Logger.e( "Short lived task is done.");
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title,Map<String,String> data) {
        // The current time cut to an int gives each pending intent its own request code, so with
        // FLAG_ONE_SHOT a new notification does not reuse an earlier one's intent and extras.
        int requestCode = (int)System.currentTimeMillis();
        Intent intent = new Intent(this, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            String k;
            for (Iterator<String> it = data.keySet().iterator(); it.hasNext();) {
                k = it.next();
                // Every data pair becomes a string extra, so the opened activity reads the push
                // payload under the same keys.
                intent.putExtra(k, data.get(k));
            }
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = null;
        // Android 8.0 and later need a channel, so notifications go to the low-importance channel
        // google_fcm. Registering the same id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "google_fcm";
            String name = "google_fcm";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder= new Notification.Builder(this)
                    .setChannelId(id)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(Tools.getId(this, "app_icon", "drawable"));
            notification = builder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(Tools.getId(this, "app_icon", "drawable"))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        }
        // A time-based id keeps earlier notifications on screen instead of replacing them.
        int notificationId = (int)System.currentTimeMillis();
        notificationManager.notify(notificationId, notification);
        
    }
}
