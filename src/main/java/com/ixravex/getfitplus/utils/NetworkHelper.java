/*
 * Reports whether the device has a connected active network; a missing connectivity service, no
 * active network and a network that is not yet connected all count as offline.
 */
package com.ixravex.getfitplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check through ConnectivityManager.
 */
public abstract class NetworkHelper {

    /**
     * @return true when the active network is connected
     */
    public static boolean isConnected(Context _context) {
        final ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
