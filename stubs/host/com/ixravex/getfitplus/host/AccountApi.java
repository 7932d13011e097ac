/*
 * Accounts: password sign-in (/Token), registration, the external sign-in stand-in with its user
 * info and registration, and password reset. Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountApi {

    /** Seconds a token is said to last: 14 days. */
    static final int EXPIRES_IN = 1209600;

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MIN_PASSWORD = 6;

    private AccountApi() {
    }

    static void register(BackendServer _server) {
        _server.openRoute("POST", "/Token", _request -> {
            if (!"password".equals(_request.param("grant_type"))) return oauthError("unsupported_grant_type", "The grant type is not supported.");
            final String name = _request.param("username");
            final BackendServer.User user = name == null ? null : _server.userByName(name);
            if (user == null || user.password == null || !user.password.equals(_request.param("password"))) {
                return oauthError("invalid_grant", "The user name or password is incorrect.");
            }
            final ZonedDateTime issued = ZonedDateTime.now(ZoneOffset.UTC);
            final JsonObject answer = new JsonObject();
            answer.addProperty("access_token", _server.issueToken(user));
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", EXPIRES_IN);
            answer.addProperty("userName", user.userName);
            answer.addProperty(".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(issued));
            answer.addProperty(".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(issued.plusSeconds(EXPIRES_IN)));
            return BackendServer.json(answer);
        });

        // 400 for a bad e-mail, a missing user name, a short or unconfirmed password; 409 when
        // the e-mail or the user name is taken.
        _server.openRoute("POST", "/api/Account/Register", _request -> {
            final String email = _request.param("email");
            final String userName = _request.param("userName");
            final String password = _request.param("password");
            if (email == null || !EMAIL.matcher(email).matches() || userName == null || userName.isEmpty()
                    || password == null || password.length() < MIN_PASSWORD || !password.equals(_request.param("confirmPassword"))) {
                return BackendServer.status(400);
            }
            if (_server.userByName(email) != null || _server.userByName(userName) != null) return BackendServer.status(409);
            final BackendServer.User user = new BackendServer.User();
            user.email = email;
            user.userName = userName;
            user.password = password;
            _server.users.put(user.id, user);
            return BackendServer.json(summary(user));
        });

        _server.openRoute("GET", "/api/Account/ExternalLogins", _request -> {
            final JsonArray answer = new JsonArray();
            for (String provider : new String[] {"Facebook", "Google"}) {
                final JsonObject item = new JsonObject();
                item.addProperty("name", provider);
                item.addProperty("url", "/api/Account/ExternalLogin?provider=" + provider + "&response_type=token&client_id=self&redirect_uri="
                        + URLEncoder.encode(_server.baseUrl() + "/", StandardCharsets.UTF_8));
                answer.add(item);
            }
            return BackendServer.json(answer);
        });

        // The provider's sign-in page is skipped: the provider's first person (or the one whose id
        // comes as "user") is signed in at once and sent back with a bearer token in the fragment.
        _server.openRoute("GET", "/api/Account/ExternalLogin", _request -> {
            final String provider = _request.param("provider");
            final SocialApi.Person person = provider == null ? null : SocialApi.person(provider, _request.param("user"));
            if (person == null) return BackendServer.status(400);
            final String base = _request.param("redirect_uri") != null ? _request.param("redirect_uri") : _server.baseUrl() + "/";
            final String location = base + "#access_token=" + _server.issueToken(externalUser(_server, person))
                    + "&token_type=bearer&expires_in=" + EXPIRES_IN;
            return new BackendServer.Reply(302, null, location);
        });

        _server.route("GET", "/api/Account/UserInfo", _request -> {
            final BackendServer.User user = _request.user;
            final JsonObject answer = new JsonObject();
            answer.addProperty("userName", user.userName);
            answer.add("email", user.email == null ? JsonNull.INSTANCE : new JsonPrimitive(user.email));
            // An external account counts as registered only once RegisterExternal has put it into
            // users; before that, only its token reaches it.
            answer.addProperty("hasRegistered", _server.users.get(user.id) == user);
            answer.add("loginProvider", user.provider == null ? JsonNull.INSTANCE : new JsonPrimitive(user.provider));
            return BackendServer.json(answer);
        });

        // Registers the external user of the bearer token under the given name and e-mail.
        _server.route("POST", "/api/Account/RegisterExternal", _request -> {
            final BackendServer.User user = _request.user;
            final String email = _request.param("email");
            final String userName = _request.param("userName");
            if (user.provider == null || _server.users.get(user.id) == user || email == null || !EMAIL.matcher(email).matches()
                    || userName == null || userName.isEmpty()) {
                return BackendServer.status(400);
            }
            if (_server.userByName(email) != null || _server.userByName(userName) != null) return BackendServer.status(409);
            user.email = email;
            user.userName = userName;
            _server.users.put(user.id, user);
            return BackendServer.json(summary(user));
        });

        // The body is the e-mail as a JSON string. true when an account has it (a reset key is
        // kept for it), false otherwise.
        _server.openRoute("POST", "/api/Account/ResetPassword", _request -> {
            final JsonElement body;
            try {
                body = JsonParser.parseString(_request.body);
            } catch (RuntimeException e) {
                return BackendServer.status(400);
            }
            if (!body.isJsonPrimitive() || !body.getAsJsonPrimitive().isString()) return BackendServer.status(400);
            final String email = body.getAsString();
            for (BackendServer.User user : _server.users.values()) {
                if (email.equalsIgnoreCase(user.email)) {
                    user.data.put("passwordResetKey", UUID.randomUUID().toString());
                    return BackendServer.json(new JsonPrimitive(true));
                }
            }
            return BackendServer.json(new JsonPrimitive(false));
        });
    }

    /** The account of _person on this server, made (not yet registered) on its first sign-in. */
    private static BackendServer.User externalUser(BackendServer _server, SocialApi.Person _person) {
        final List<BackendServer.User> known = new ArrayList<>(_server.users.values());
        known.addAll(_server.tokens.values());
        // Unregistered external accounts live only in tokens, so both maps are searched, and the
        // same provider and external token give back the same account on every sign-in.
        for (BackendServer.User user : known) {
            if (_person.provider.equals(user.provider) && _person.token.equals(user.externalToken)) return user;
        }
        final BackendServer.User user = new BackendServer.User();
        user.provider = _person.provider;
        user.externalToken = _person.token;
        user.userName = _person.name;
        user.email = _person.email;
        user.data.put("externalId", _person.id);
        return user;
    }

    private static JsonObject summary(BackendServer.User _user) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("userName", _user.userName);
        answer.addProperty("email", _user.email);
        return answer;
    }

    private static BackendServer.Reply oauthError(String _error, String _description) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("error", _error);
        answer.addProperty("error_description", _description);
        return new BackendServer.Reply(400, answer.toString(), null);
    }
}
