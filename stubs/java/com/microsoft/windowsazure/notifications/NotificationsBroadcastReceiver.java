/*
 * Stand-in for the Azure notifications library's GCM receiver (declared in the manifest): a push
 * broadcast goes to the handler that NotificationsManager.handleNotifications registered.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context _context, Intent _intent) {
        if (NotificationsManager.sHandlerClass == null || _intent.getExtras() == null) return;
        try {
            NotificationsManager.sHandlerClass.newInstance().onReceive(_context, _intent.getExtras());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
