/*
 * Builds and posts the app's notification for an incoming push. It is reached through onReceive
 * when the Azure notifications library delivers a push, and through the static showNotification
 * from GcmIntentService. Every push reuses NOTIFICATION_ID, so a new message replaces the one
 * still shown instead of stacking. Tapping the notification starts GetFitActivity with an
 * "autologin" extra set to true.
 */
package com.ixravex.getfitplus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

/**
 * Turns a received push into a notification; tapping it opens GetFitActivity for an automatic
 * login to the news.
 */
public class CustomNotificationHandler extends NotificationsHandler {

    /**
     * The fixed id means only one of these notifications is ever shown at a time.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context _context, Bundle _bundle) {
        showNotification(_context, _bundle);
    }

    /**
     * The text is the push's "message" extra.
     */
    static void showNotification(Context _context, Bundle _bundle) {
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        // CLEAR_TOP removes any activities above an existing GetFitActivity.
        final Intent intent = new Intent(_context, GetFitActivity.class)
                .putExtra("autologin", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every push reuses the same PendingIntent
        // and replaces its extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once the user taps it.
        final Notification notification = new Notification.Builder(_context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(_context.getString(R.string.app_name))
                .setContentText(_bundle.getString("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
