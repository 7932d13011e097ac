/*
 * Push registration: a notification id per device handle of a user, and the handle and platform
 * registered under it. Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PushApi {

    private PushApi() {
    }

    /** The user's notification ids by handle. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> ids(BackendServer.User _user) {
        return (Map<String, String>) _user.data.computeIfAbsent("pushIds", k -> new ConcurrentHashMap<String, String>());
    }

    /** The user's registrations (id, handle, platform) by notification id. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> registrations(BackendServer.User _user) {
        return (Map<String, JsonObject>) _user.data.computeIfAbsent("pushRegistrations", k -> new ConcurrentHashMap<String, JsonObject>());
    }

    static void register(BackendServer _server) {
        // A new id for a new handle, the same id for a known one (the handle may be empty).
        _server.route("GET", "/api/Push/NotificationID", _request -> {
            final String handle = _request.param("handle");
            if (handle == null) return BackendServer.status(400);
            return BackendServer.json(ids(_request.user).computeIfAbsent(handle, k -> UUID.randomUUID().toString()));
        });

        // 404 for an id not given to this user.
        _server.route("POST", "/api/Push/Register/{id}", _request -> {
            final String id = _request.param("id");
            final String platform = _request.param("platform");
            if (!ids(_request.user).containsValue(id)) return BackendServer.status(404);
            if (_request.param("handle") == null || platform == null || platform.isEmpty()) return BackendServer.status(400);
            final JsonObject registration = new JsonObject();
            registration.addProperty("registrationId", id);
            registration.addProperty("handle", _request.param("handle"));
            registration.addProperty("platform", platform);
            registrations(_request.user).put(id, registration);
            return BackendServer.json(registration);
        });
    }
}
