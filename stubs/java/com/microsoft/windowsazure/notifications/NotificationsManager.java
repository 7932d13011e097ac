/*
 * Stand-in for the Azure notifications library's manager, an outside library that can't be had
 * here. handleNotifications remembers the app's handler class; NotificationsBroadcastReceiver
 * hands each GCM push to a new instance of it.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public final class NotificationsManager {

    static Class<? extends NotificationsHandler> sHandlerClass;

    public static void handleNotifications(Context _context, String _senderId,
                                           Class<? extends NotificationsHandler> _handlerClass) {
        // Sender id and context are ignored here; the Azure manager also starts GCM registration.
        sHandlerClass = _handlerClass;
    }
}
