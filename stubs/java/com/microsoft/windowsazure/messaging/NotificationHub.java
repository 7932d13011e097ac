/*
 * Stand-in for the Azure notification hub client, an outside service that can't be had here. It
 * keeps only the members the app calls: a registration records the device handle and tags under
 * this hub and answers a registration id.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NotificationHub {

    /** Registrations of every hub in this process: registration id to the handle and tags. */
    public static final Map<String, List<String>> REGISTRATIONS = new LinkedHashMap<>();

    private final String mHubPath;

    /**
     * The connection string and context are ignored; the Azure client uses them to reach the hub
     * service, which this stub never contacts.
     */
    public NotificationHub(String _hubPath, String _connectionString, Context _context) {
        mHubPath = _hubPath;
    }

    public String register(String _pnsHandle, String... _tags) {
        final String id = UUID.nameUUIDFromBytes((mHubPath + _pnsHandle).getBytes()).toString();
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(id, Arrays.asList(_pnsHandle, Arrays.toString(_tags)));
        }
        return id;
    }
}
