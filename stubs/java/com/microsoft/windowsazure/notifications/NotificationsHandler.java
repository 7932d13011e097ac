/*
 * Stand-in for the Azure notifications library's handler type, an outside library that can't be
 * had here: the app subclasses it, and a received push reaches onReceive.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationsHandler {

    public void onReceive(Context _context, Bundle _bundle) {
    }
}
