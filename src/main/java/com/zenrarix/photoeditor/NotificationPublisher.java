/*
 * Posts a notification whenever this receiver gets a broadcast, using the id taken from the
 * intent; tapping the notification opens SplashActivity.
 */
package com.zenrarix.photoeditor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenrarix.photoeditor.helpers.SplashActivity;

public class NotificationPublisher extends BroadcastReceiver {
    public static String notificationIdKey = "notification-id";
    public static String notificationKey = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is absent. Posting again with the same id replaces the
        // earlier notification instead of adding a new one.
        int notificationId = intent.getIntExtra(notificationIdKey, 0);

        Intent intent1 = new Intent(context, SplashActivity.class);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // each time. setAutoCancel dismisses the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setContentIntent(
                PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notificationId, builder.setContentTitle("New Features Added").setContentText("Please Check New Features Available Click here...").setDefaults(NotificationCompat.DEFAULT_ALL).setSmallIcon(R.drawable.fb_icona).setTicker("ticker message").setWhen(System.currentTimeMillis()).build());

    }
}
