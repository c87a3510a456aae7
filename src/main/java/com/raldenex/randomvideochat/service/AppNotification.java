/*
 * Shows a status-bar notification with the app name as title and a given message. It can be called
 * directly, or triggered by a broadcast whose extras carry the text under NOTIFICATION_MESSAGE.
 * Tapping the notification opens SplashActivity and removes the notification.
 */
package com.raldenex.randomvideochat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.raldenex.randomvideochat.R;
import com.raldenex.randomvideochat.SplashActivity;

public class AppNotification extends BroadcastReceiver {
    /**
     * Every notification is posted with this fixed id, so a new one replaces the one still on
     * screen instead of stacking.
     */
    private final int notificationId;

    public AppNotification() {
        notificationId = 0x00000BBA;
    }

    public void showNotification(Context context, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a SplashActivity already in the task rather than piling
        // another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setLights(Color.BLUE, 1000, 5000)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Notification notification = builder.getNotification();
        nm.notify(notificationId, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        showNotification(context, bundle.getString("NOTIFICATION_MESSAGE"));
    }
}
