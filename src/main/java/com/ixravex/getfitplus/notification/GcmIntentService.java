/*
 * Runs on the IntentService worker thread for each wakeful intent from GcmBroadcastReceiver. It
 * posts a notification when the intent carries extras and releases the receiver's wake lock in
 * every case.
 */
package com.ixravex.getfitplus.notification;

import android.app.IntentService;
import android.content.Intent;

/**
 * Shows the notification of a GCM push that GcmBroadcastReceiver hands over, then releases its
 * wake lock.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent _intent) {
        if (_intent.getExtras() != null && !_intent.getExtras().isEmpty()) {
            CustomNotificationHandler.showNotification(this, _intent.getExtras());
        }
        // Reached on every path, including intents without extras, so the wake lock taken by the
        // receiver is always released.
        GcmBroadcastReceiver.completeWakefulIntent(_intent);
    }
}
