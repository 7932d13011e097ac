/*
 * Stand-in for the app's REST backend, which can't be had here: an HTTP server on 127.0.0.1 at a
 * free port, its data in memory. It answers only the paths of RestApiService that the app calls,
 * computing each answer from what it holds. Each area of the API registers its routes from its own
 * class (AccountApi, ...). Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HttpServer hands every path to serve, which builds a Request from the query, the form body when
 * it is form-encoded, and the user of the bearer token. Then dispatch takes the first route whose
 * method matches and whose path has as many segments, comparing literal segments without regard to
 * case and capturing {name} segments; the reply is logged and written. Routes are tried in the
 * order the constructor registers the areas. A route made with route answers 401 before its
 * handler when no token matched, an unmatched path answers 404, and any thrown exception answers
 * 500.
 */
public final class BackendServer {

    /** One registered account with what the server keeps for it. */
    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public String email;
        public String userName;
        public String password;
        /** "Facebook" or "Google" for an external account, else null. */
        public String provider;
        public String externalToken;
        public JsonObject profile;
        /** Any further per-user data an area keeps, by key. */
        public final Map<String, Object> data = new ConcurrentHashMap<>();
    }

    /** A request as a handler sees it. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        public String body = "";
        /** The user whose bearer token came with the request, or null. */
        public User user;

        /**
         * Path parameters win over form fields, and form fields over query parameters of the same
         * name.
         */
        public String param(String _name) {
            if (pathParams.containsKey(_name)) return pathParams.get(_name);
            if (form.containsKey(_name)) return form.get(_name);
            return query.get(_name);
        }
    }

    /** An answer: an HTTP status and a JSON body (null for none), or a PNG picture. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final String location;
        /** The bytes of a PNG picture sent instead of body, else null. */
        public final byte[] png;

        public Reply(int _status, String _body, String _location) {
            status = _status;
            body = _body;
            location = _location;
            png = null;
        }

        public Reply(byte[] _png) {
            status = 200;
            body = null;
            location = null;
            png = _png;
        }
    }

    public interface Handler {
        Reply handle(Request _request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean authorized;
        final Handler handler;

        Route(String _method, String _pattern, boolean _authorized, Handler _handler) {
            method = _method;
            parts = _pattern.split("/");
            authorized = _authorized;
            handler = _handler;
        }
    }

    public static final Gson GSON = new Gson();

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<String> mLog = new ArrayList<>();
    private HttpServer mServer;

    public BackendServer() {
        AccountApi.register(this);
        UserApi.register(this);
        PushApi.register(this);
        SocialApi.register(this);
        GroupsApi.register(this);
        CompoApi.register(this);
        NewsApi.register(this);
        ConsumablesApi.register(this);
        TrainersApi.register(this);
    }

    public void route(String _method, String _pattern, Handler _handler) {
        mRoutes.add(new Route(_method, _pattern, true, _handler));
    }

    /** A route that needs no bearer token. */
    public void openRoute(String _method, String _pattern, Handler _handler) {
        mRoutes.add(new Route(_method, _pattern, false, _handler));
    }

    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** "METHOD path status" of every request served, in order. */
    public synchronized List<String> log() {
        return new ArrayList<>(mLog);
    }

    public User userByName(String _name) {
        for (User user : users.values()) {
            if (_name.equalsIgnoreCase(user.userName) || _name.equalsIgnoreCase(user.email)) return user;
        }
        return null;
    }

    public String issueToken(User _user) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, _user);
        return token;
    }

    public static Reply json(Object _value) {
        return new Reply(200, _value instanceof JsonElement ? _value.toString() : GSON.toJson(_value), null);
    }

    public static Reply status(int _status) {
        return new Reply(_status, "{\"Message\":\"" + _status + "\"}", null);
    }

    private void serve(HttpExchange _exchange) throws IOException {
        Reply reply;
        final Request request = new Request();
        try {
            request.method = _exchange.getRequestMethod();
            request.path = _exchange.getRequestURI().getRawPath();
            parse(_exchange.getRequestURI().getRawQuery(), request.query);
            request.body = read(_exchange.getRequestBody());
            final String type = _exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(request.body, request.form);
            final String auth = _exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) request.user = tokens.get(auth.substring(7));
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = status(500);
        }
        synchronized (this) {
            mLog.add(request.method + " " + request.path + " " + reply.status);
        }
        if (reply.location != null) _exchange.getResponseHeaders().add("Location", reply.location);
        final byte[] bytes = reply.png != null ? reply.png : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        _exchange.getResponseHeaders().add("Content-Type", reply.png != null ? "image/png" : "application/json; charset=utf-8");
        _exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = _exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Request _request) throws Exception {
        final String[] parts = _request.path.split("/");
        for (Route route : mRoutes) {
            if (!route.method.equals(_request.method) || route.parts.length != parts.length) continue;
            final Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (route.parts[i].startsWith("{")) {
                    params.put(route.parts[i].substring(1, route.parts[i].length() - 1), decode(parts[i]));
                } else {
                    match = route.parts[i].equalsIgnoreCase(parts[i]);
                }
            }
            if (!match) continue;
            if (route.authorized && _request.user == null) return status(401);
            _request.pathParams.putAll(params);
            return route.handler.handle(_request);
        }
        return status(404);
    }

    private static void parse(String _encoded, Map<String, String> _into) {
        if (_encoded == null || _encoded.isEmpty()) return;
        for (String pair : _encoded.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq < 0) _into.put(decode(pair), "");
            else _into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String _value) {
        return URLDecoder.decode(_value, StandardCharsets.UTF_8);
    }

    private static String read(InputStream _in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        _in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
