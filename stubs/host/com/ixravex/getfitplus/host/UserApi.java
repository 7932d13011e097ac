/*
 * The user's profile, daily target and bracelet records, and what is computed from the records:
 * measures, activity, sleep quality, how the user is doing. Not part of the app.
 *
 * Rules: activity points = steps / 100 + calories / 10 of the records out of sleep mode. A record
 * counts for the day its start falls in, a sleep-mode record for the day it ends in (the morning
 * after). A day's sleep quality is 100 - 10 * (steps per minute asleep), at least 0, and 0 for a day
 * without sleep. Days are local to this machine's time zone.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class UserApi {

    /** Dates as the app sends them: offset with or without a colon, optional fraction. */
    private static final DateTimeFormatter PARSE = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .appendPattern("[XXX][XX]").toFormatter();
    /** Dates as the app's ISODateParser reads them, e.g. 1990-05-01T00:00:00+0200. */
    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    /** The target HowAmIDoing and Category use while none is stored: the app's own default goal. */
    private static final int DEFAULT_TARGET = 10000;
    private static final String DEFAULT_TYPE = "steps";

    private UserApi() {
    }

    /** The user's stored bracelet records, one JsonObject each (from, to, steps, ...). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> records(BackendServer.User _user) {
        return (List<JsonObject>) _user.data.computeIfAbsent("records", k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    /** Activity points of _user's records that start at or after _fromMillis. */
    static int points(BackendServer.User _user, long _fromMillis) {
        return points(totals(_user, _fromMillis, Long.MAX_VALUE, false));
    }

    /** Activity points of the totals: steps / 100 + calories / 10. */
    private static int points(long[] _totals) {
        return (int) (_totals[0] / 100 + _totals[2] / 10);
    }

    static int stepsToday(BackendServer.User _user) {
        return (int) totals(_user, dayStart(0), Long.MAX_VALUE, false)[0];
    }

    static int caloriesToday(BackendServer.User _user) {
        return (int) totals(_user, dayStart(0), Long.MAX_VALUE, false)[2];
    }

    static void register(BackendServer _server) {
        _server.route("GET", "/api/User/HasProfile", _request -> BackendServer.json(_request.user.profile != null));

        _server.route("GET", "/api/User/Profile", _request ->
                _request.user.profile == null ? BackendServer.status(404) : BackendServer.json(_request.user.profile));

        // 400 for a missing or invalid field, 409 for a nick another user has.
        _server.route("PUT", "/api/User/StoreProfile", badInput(_request -> {
            final BackendServer.User user = _request.user;
            final String nick = _request.param("nick");
            final String language = _request.param("language");
            final String gender = _request.param("gender");
            final int weight = Integer.parseInt(_request.param("weight"));
            final double height = number(_request.param("height"));
            final OffsetDateTime birth = OffsetDateTime.parse(String.valueOf(_request.param("dateOfBirth")), PARSE);
            if (nick == null || nick.trim().isEmpty() || language == null || language.isEmpty()
                    || !("m".equals(gender) || "f".equals(gender)) || weight <= 0 || height <= 0) {
                return BackendServer.status(400);
            }
            for (BackendServer.User other : _server.users.values()) {
                if (other != user && other.profile != null && nick.equalsIgnoreCase(other.profile.get("nick").getAsString())) {
                    return BackendServer.status(409);
                }
            }
            final JsonObject profile = user.profile != null ? user.profile.deepCopy() : newProfile();
            profile.addProperty("nick", nick);
            profile.addProperty("language", language);
            profile.addProperty("timeZone", _request.param("timeZone"));
            profile.addProperty("gender", gender);
            profile.addProperty("weight", weight);
            profile.addProperty("height", height);
            profile.addProperty("dateOfBirth", FORMAT.format(birth));
            if (_request.param("sleepStartHour") != null) setSleep(profile, "Start", hour(_request.param("sleepStartHour")), null);
            if (_request.param("sleepEndHour") != null) setSleep(profile, "End", hour(_request.param("sleepEndHour")), null);
            user.profile = profile;
            return BackendServer.json(profile);
        }));

        // 204 (no body) while no target is stored.
        _server.route("GET", "/api/User/DailyTarget", _request -> {
            final JsonObject setting = (JsonObject) _request.user.data.get("dailyTarget");
            if (setting == null) return new BackendServer.Reply(204, null, null);
            final JsonObject answer = setting.deepCopy();
            answer.addProperty("currentValue", today(_request.user, setting.get("type").getAsString()));
            return BackendServer.json(answer);
        });

        _server.route("PUT", "/api/User/StoreDailyTargetSetting", badInput(_request -> {
            final int target = Integer.parseInt(_request.param("targetValue"));
            final String type = _request.param("type");
            if (target <= 0 || !("steps".equals(type) || "calories".equals(type))) return BackendServer.status(400);
            final JsonObject setting = new JsonObject();
            setting.addProperty("targetValue", target);
            setting.addProperty("type", type);
            _request.user.data.put("dailyTarget", setting);
            return BackendServer.json(setting);
        }));

        // level: percent of today's target reached.
        _server.route("GET", "/api/User/HowAmIDoing", _request -> {
            final JsonObject setting = target(_request.user);
            final int target = setting.get("targetValue").getAsInt();
            final double level = Math.round(today(_request.user, setting.get("type").getAsString()) * 1000.0 / target) / 10.0;
            final JsonObject answer = new JsonObject();
            answer.addProperty("level", level);
            answer.addProperty("title", level < 25 ? "Just getting started" : level < 50 ? "Warming up"
                    : level < 75 ? "Halfway there" : level < 100 ? "Almost there" : "Goal reached");
            return BackendServer.json(answer);
        });

        // From the average of the last 7 days against the daily target.
        _server.route("GET", "/api/User/Category", _request -> {
            final JsonObject setting = target(_request.user);
            final long[] totals = totals(_request.user, dayStart(6), Long.MAX_VALUE, false);
            final long week = "steps".equals(setting.get("type").getAsString()) ? totals[0] : totals[2];
            final double percent = week * 100.0 / 7 / setting.get("targetValue").getAsInt();
            final JsonObject answer = new JsonObject();
            answer.addProperty("name", percent < 50 ? "Beginner" : percent < 100 ? "Active" : "Athlete");
            return BackendServer.json(answer);
        });

        // Points per day, oldest first: x = 10 * day index, y = points.
        _server.route("GET", "/api/User/Activity", badInput(_request -> {
            final int days = Integer.parseInt(_request.param("numberOfDaysBack"));
            if (days <= 0) return BackendServer.status(400);
            final JsonArray points = new JsonArray();
            int max = 1;
            for (int i = 0; i < days; i++) {
                final int y = points(totals(_request.user, dayStart(days - 1 - i), dayStart(days - 2 - i), false));
                max = Math.max(max, y);
                final JsonObject point = new JsonObject();
                point.addProperty("x", i * 10);
                point.addProperty("y", y);
                points.add(point);
            }
            final JsonObject answer = new JsonObject();
            answer.add("points", points);
            answer.addProperty("xSize", days * 10);
            answer.addProperty("ySize", max);
            return BackendServer.json(answer);
        }));

        // group: daily (today), weekly (the last 7 days) or all.
        _server.route("GET", "/api/User/Measures", _request -> {
            final String group = String.valueOf(_request.param("group"));
            final long from;
            if ("daily".equals(group)) from = dayStart(0);
            else if ("weekly".equals(group)) from = dayStart(6);
            else if ("all".equals(group)) from = Long.MIN_VALUE;
            else return BackendServer.status(400);
            final long[] totals = totals(_request.user, from, Long.MAX_VALUE, false);
            final JsonObject answer = new JsonObject();
            answer.addProperty("steps", totals[0]);
            answer.addProperty("distance", totals[1]);
            answer.addProperty("calories", totals[2]);
            return BackendServer.json(answer);
        });

        // One quality (0..100) per day, oldest first.
        _server.route("GET", "/api/User/SleepQuality", badInput(_request -> {
            final int days = Integer.parseInt(_request.param("numberOfDaysBack"));
            if (days <= 0) return BackendServer.status(400);
            final JsonArray answer = new JsonArray();
            for (int i = 0; i < days; i++) {
                final long[] totals = totals(_request.user, dayStart(days - 1 - i), dayStart(days - 2 - i), true);
                answer.add(totals[3] == 0 ? 0 : Math.max(0, Math.round(1000 - 100.0 * totals[0] / totals[3]) / 10.0));
            }
            return BackendServer.json(answer);
        }));

        // Minutes are 0 when the hours-only form leaves them out. 404 while there is no profile.
        _server.route("PATCH", "/api/User/UpdateSleepTime", badInput(_request -> {
            final int startHour = hour(_request.param("startHour"));
            final int endHour = hour(_request.param("endHour"));
            final int startMinute = minute(_request.param("startMinute"));
            final int endMinute = minute(_request.param("endMinute"));
            final JsonObject profile = _request.user.profile;
            if (profile == null) return BackendServer.status(404);
            setSleep(profile, "Start", startHour, startMinute);
            setSleep(profile, "End", endHour, endMinute);
            final JsonObject answer = new JsonObject();
            for (String key : new String[] {"sleepStartHour", "sleepStartMinute", "sleepEndHour", "sleepEndMinute"}) {
                answer.add(key, profile.get(key));
            }
            return BackendServer.json(answer);
        }));

        _server.route("GET", "/api/User/AccessTokens", _request -> {
            final BackendServer.User user = _request.user;
            final JsonArray answer = new JsonArray();
            if (user.provider != null && user.provider.equalsIgnoreCase(_request.param("providerName")) && user.externalToken != null) {
                final JsonObject token = new JsonObject();
                token.addProperty("loginProvider", user.provider);
                token.addProperty("token", user.externalToken);
                answer.add(token);
            }
            return BackendServer.json(answer);
        });

        // 400 for an invalid record, 409 when its time range overlaps one already stored.
        _server.route("PUT", "/api/Device/StoreData", badInput(_request -> {
            final long from = OffsetDateTime.parse(String.valueOf(_request.param("from")), PARSE).toInstant().toEpochMilli();
            final long to = OffsetDateTime.parse(String.valueOf(_request.param("to")), PARSE).toInstant().toEpochMilli();
            final int steps = Integer.parseInt(_request.param("steps"));
            final int distance = Integer.parseInt(_request.param("distance"));
            final int calories = Integer.parseInt(_request.param("calories"));
            final String sleepMode = _request.param("sleepMode");
            if (from >= to || steps < 0 || distance < 0 || calories < 0 || !("true".equals(sleepMode) || "false".equals(sleepMode))) {
                return BackendServer.status(400);
            }
            final List<JsonObject> records = records(_request.user);
            synchronized (records) {
                for (JsonObject record : records) {
                    if (from < record.get("toMillis").getAsLong() && record.get("fromMillis").getAsLong() < to) return BackendServer.status(409);
                }
                final JsonObject record = new JsonObject();
                record.addProperty("from", _request.param("from"));
                record.addProperty("to", _request.param("to"));
                record.addProperty("steps", steps);
                record.addProperty("distance", distance);
                record.addProperty("calories", calories);
                record.addProperty("sleepMode", Boolean.parseBoolean(sleepMode));
                record.addProperty("fromMillis", from);
                record.addProperty("toMillis", to);
                records.add(record);
                return BackendServer.json(record);
            }
        }));
    }

    /**
     * Sums of the records in or out of sleep mode whose day time (start, or end in sleep mode) is
     * in [_from, _to): steps, distance, calories, minutes.
     */
    private static long[] totals(BackendServer.User _user, long _from, long _to, boolean _sleepMode) {
        final long[] totals = new long[4];
        for (JsonObject record : new ArrayList<>(records(_user))) {
            if (record.get("sleepMode").getAsBoolean() != _sleepMode) continue;
            final long time = record.get(_sleepMode ? "toMillis" : "fromMillis").getAsLong();
            if (time < _from || time >= _to) continue;
            totals[0] += record.get("steps").getAsLong();
            totals[1] += record.get("distance").getAsLong();
            totals[2] += record.get("calories").getAsLong();
            totals[3] += (record.get("toMillis").getAsLong() - record.get("fromMillis").getAsLong()) / 60000;
        }
        return totals;
    }

    /** Start of the local day _daysBack days before today (today for 0, tomorrow for -1). */
    private static long dayStart(int _daysBack) {
        final ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).minusDays(_daysBack).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static int today(BackendServer.User _user, String _type) {
        return "steps".equals(_type) ? stepsToday(_user) : caloriesToday(_user);
    }

    private static JsonObject target(BackendServer.User _user) {
        final JsonObject setting = (JsonObject) _user.data.get("dailyTarget");
        if (setting != null) return setting;
        final JsonObject fallback = new JsonObject();
        fallback.addProperty("targetValue", DEFAULT_TARGET);
        fallback.addProperty("type", DEFAULT_TYPE);
        return fallback;
    }

    private static JsonObject newProfile() {
        final JsonObject profile = new JsonObject();
        for (String key : new String[] {"sleepStartHour", "sleepStartMinute", "sleepEndHour", "sleepEndMinute"}) {
            profile.add(key, JsonNull.INSTANCE);
        }
        return profile;
    }

    /** Sets sleep<_which>Hour and sleep<_which>Minute; a null minute keeps the stored one (0 if none). */
    private static void setSleep(JsonObject _profile, String _which, int _hour, Integer _minute) {
        final String minuteKey = "sleep" + _which + "Minute";
        final int minute = _minute != null ? _minute : _profile.get(minuteKey).isJsonNull() ? 0 : _profile.get(minuteKey).getAsInt();
        _profile.add("sleep" + _which + "Hour", new JsonPrimitive(_hour));
        _profile.add(minuteKey, new JsonPrimitive(minute));
    }

    private static int hour(String _value) {
        final int hour = Integer.parseInt(_value);
        if (hour < 0 || hour > 23) throw new IllegalArgumentException("hour " + hour);
        return hour;
    }

    private static int minute(String _value) {
        final int minute = _value == null ? 0 : Integer.parseInt(_value);
        if (minute < 0 || minute > 59) throw new IllegalArgumentException("minute " + minute);
        return minute;
    }

    private static double number(String _value) {
        if (_value == null) throw new IllegalArgumentException("missing number");
        return Double.parseDouble(_value);
    }

    /** Answers 400 where the handler finds a missing or malformed field. */
    private static BackendServer.Handler badInput(BackendServer.Handler _handler) {
        return _request -> {
            try {
                return _handler.handle(_request);
            } catch (IllegalArgumentException | DateTimeException e) {
                return BackendServer.status(400);
            }
        };
    }
}
