/*
 * Stand-in for the social networks the app reaches through GraphApiClient: Facebook friends and
 * wall posts, Google visible people. Its people are its own fixed data; each signs in through the
 * external sign-in stand-in of AccountApi and is known here by its external token. Not part of the
 * app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialApi {

    /** One person of a social network. */
    static final class Person {
        final String provider;
        final String id;
        final String name;
        final String gender;
        /** Null when the network gives no e-mail. */
        final String email;
        final String token;
        final List<String> friends;

        Person(String _provider, String _id, String _name, String _gender, String _email, String... _friends) {
            provider = _provider;
            id = _id;
            name = _name;
            gender = _gender;
            email = _email;
            token = _provider.substring(0, 2).toUpperCase() + "-token-" + _id;
            friends = List.of(_friends);
        }
    }

    /** The first person of each provider is the one the external sign-in uses by default. */
    static final List<Person> PEOPLE = List.of(
            new Person("Facebook", "100001", "Anna Kovacs", "female", "anna.kovacs@example.com", "100002", "100003"),
            new Person("Facebook", "100002", "Peter Novak", "male", "peter.novak@example.com", "100001", "100003"),
            new Person("Facebook", "100003", "Eva Horvath", "female", null, "100001", "100002"),
            new Person("Google", "200001", "Tomas Dvorak", "male", null, "200002", "200003"),
            new Person("Google", "200002", "Marta Wisniewska", "female", "marta.wisniewska@example.com", "200001"),
            new Person("Google", "200003", "Jan Kral", "male", null, "200001"));

    /** The Graph field "friends", with the fields asked of each friend in braces if any. */
    private static final Pattern FRIENDS = Pattern.compile("(?:^|,)friends(?:\\{([^}]*)\\})?(?:,|$)");

    /** Wall posts of each server, in order. */
    private static final Map<BackendServer, List<JsonObject>> POSTS = Collections.synchronizedMap(new WeakHashMap<>());

    private SocialApi() {
    }

    static Person person(String _provider, String _id) {
        for (Person person : PEOPLE) {
            if (person.provider.equalsIgnoreCase(_provider) && (_id == null || person.id.equals(_id))) return person;
        }
        return null;
    }

    static Person byToken(String _token) {
        for (Person person : PEOPLE) {
            if (person.token.equals(_token)) return person;
        }
        return null;
    }

    /**
     * The fields asked of each friend by the Graph field "friends{a,b}" in _fields: Facebook's
     * default id and name for a plain "friends", null when friends are not asked for.
     */
    private static List<String> friendFields(String _fields) {
        final Matcher matcher = FRIENDS.matcher(_fields == null ? "" : _fields);
        if (!matcher.find()) return null;
        return matcher.group(1) == null ? List.of("id", "name") : List.of(matcher.group(1).split("\\s*,\\s*"));
    }

    static void register(BackendServer _server) {
        _server.openRoute("GET", "/me", _request -> {
            final Person me = byToken(String.valueOf(_request.param("access_token")));
            if (me == null || !"Facebook".equals(me.provider)) return facebookError();
            // Only id, name and, when asked, the friends edge are answered, so any other field
            // named in fields (such as email or gender of the caller) is left out here, whereas
            // the Graph API returns each field asked for that the token is allowed to read.
            final JsonObject answer = new JsonObject();
            answer.addProperty("id", me.id);
            answer.addProperty("name", me.name);
            final List<String> asked = friendFields(_request.param("fields"));
            if (asked != null) {
                final JsonArray data = new JsonArray();
                for (String id : me.friends) {
                    final Person friend = person(me.provider, id);
                    final JsonObject item = new JsonObject();
                    item.addProperty("id", friend.id);
                    if (asked.contains("name")) item.addProperty("name", friend.name);
                    if (asked.contains("gender")) item.addProperty("gender", friend.gender);
                    if (asked.contains("picture")) {
                        final JsonObject picture = new JsonObject();
                        picture.add("data", url(_server, friend));
                        item.add("picture", picture);
                    }
                    data.add(item);
                }
                final JsonObject friends = new JsonObject();
                friends.add("data", data);
                answer.add("friends", friends);
            }
            return BackendServer.json(answer);
        });

        // Posts to the caller's own wall ("me") or to a friend's.
        _server.openRoute("POST", "/{id}/feed", _request -> {
            final Person me = byToken(String.valueOf(_request.param("access_token")));
            if (me == null || !"Facebook".equals(me.provider)) return facebookError();
            final String to = "me".equals(_request.param("id")) ? me.id : _request.param("id");
            final String message = _request.param("message");
            if (message == null || message.isEmpty()) return BackendServer.status(400);
            if (!to.equals(me.id) && !me.friends.contains(to)) return BackendServer.status(403);
            final JsonObject post = new JsonObject();
            synchronized (POSTS) {
                final List<JsonObject> posts = POSTS.computeIfAbsent(_server, s -> new ArrayList<>());
                post.addProperty("id", to + "_" + (posts.size() + 1));
                post.addProperty("from", me.id);
                post.addProperty("to", to);
                post.addProperty("message", message);
                posts.add(post);
            }
            final JsonObject answer = new JsonObject();
            answer.add("id", post.get("id"));
            return BackendServer.json(answer);
        });

        _server.openRoute("GET", "/plus/v1/people/me/people/visible", _request -> {
            final Person me = byToken(String.valueOf(_request.param("access_token")));
            if (me == null || !"Google".equals(me.provider)) {
                return new BackendServer.Reply(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}", null);
            }
            final JsonArray items = new JsonArray();
            for (String id : me.friends) {
                final Person friend = person(me.provider, id);
                final JsonObject item = new JsonObject();
                item.addProperty("id", friend.id);
                item.addProperty("displayName", friend.name);
                item.add("image", url(_server, friend));
                items.add(item);
            }
            final JsonObject answer = new JsonObject();
            answer.add("items", items);
            return BackendServer.json(answer);
        });
    }

    /** {"url": picture address}; the address is on this server, which serves no pictures. */
    private static JsonObject url(BackendServer _server, Person _person) {
        final JsonObject url = new JsonObject();
        url.addProperty("url", _server.baseUrl() + "/picture/" + _person.id + ".png");
        return url;
    }

    private static BackendServer.Reply facebookError() {
        return new BackendServer.Reply(400,
                "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}", null);
    }
}
