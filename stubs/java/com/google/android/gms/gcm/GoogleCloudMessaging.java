/*
 * Stand-in for Google Cloud Messaging's client, an outside service that can't be had here. It
 * keeps only the members the app calls: registering gives a registration id for the sender ids,
 * the same id on every call for the same app and senders; like GCM's, it needs a connected network
 * and throws IOException("SERVICE_NOT_AVAILABLE") without one. Pushes are delivered to the app as
 * GCM does, by the com.google.android.c2dm.intent.RECEIVE broadcast, which whoever plays GCM sends.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;
    private final Context mContext;

    private GoogleCloudMessaging(Context _context) {
        mContext = _context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context _context) {
        if (sInstance == null || sInstance.mContext != _context.getApplicationContext()) {
            sInstance = new GoogleCloudMessaging(_context);
        }
        return sInstance;
    }

    public String register(String... _senderIds) throws IOException {
        final NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) throw new IOException("SERVICE_NOT_AVAILABLE");
        // Unlike GCM, which gets the registration id from Google's servers, this stub builds it
        // locally from the package name and sender ids and sends nothing.
        final String key = mContext.getPackageName() + Arrays.toString(_senderIds);
        return "gcm-" + UUID.nameUUIDFromBytes(key.getBytes()).toString();
    }
}
