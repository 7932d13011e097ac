/*
 * Water and calories consumed per day, and the food table searched by the calorie screen.
 * Each user's totals are kept in user.data "water" and "calories" as Map<String, Double> keyed by
 * the server's local date "yyyy-MM-dd". Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ConsumablesApi {

    /** Litres of water a user should drink a day. */
    static final double WATER_TARGET = 2.5;

    /** name, defaultAmmount, unit, kcal per defaultAmmount of unit. */
    private static final Object[][] FOODS = {
            {"Apple", 100.0, "g", 52.0},
            {"Banana", 100.0, "g", 89.0},
            {"Orange", 100.0, "g", 47.0},
            {"White bread", 100.0, "g", 265.0},
            {"Wholemeal bread", 100.0, "g", 247.0},
            {"Boiled rice", 100.0, "g", 130.0},
            {"Boiled potato", 100.0, "g", 87.0},
            {"Chicken breast", 100.0, "g", 165.0},
            {"Cheddar cheese", 100.0, "g", 403.0},
            {"Boiled egg", 1.0, "pc", 78.0},
            {"Whole milk", 100.0, "ml", 61.0},
            {"Orange juice", 100.0, "ml", 45.0},
            {"Milk chocolate", 100.0, "g", 535.0},
    };

    private ConsumablesApi() {
    }

    static void register(BackendServer _server) {
        _server.route("GET", "/api/Consumables/DailyWater", _request -> BackendServer.json(water(_request.user)));
        _server.route("PUT", "/api/Consumables/WaterConsumed", _request ->
                consume(_request, "water") ? BackendServer.json(water(_request.user)) : BackendServer.status(400));
        _server.route("GET", "/api/Consumables/DailyCalories", _request -> BackendServer.json(calories(_request.user, 1)));
        _server.route("GET", "/api/Consumables/WeeklyCalories", _request -> BackendServer.json(calories(_request.user, 7)));
        _server.route("GET", "/api/Consumables/MonthlyCalories", _request -> BackendServer.json(calories(_request.user, 30)));
        _server.route("PUT", "/api/Consumables/CaloriesConsumed", _request ->
                consume(_request, "calories") ? BackendServer.json(calories(_request.user, 1)) : BackendServer.status(400));
        _server.route("GET", "/api/Consumables/Search", _request -> {
            final String query = _request.param("q") == null ? "" : _request.param("q").toLowerCase(Locale.ROOT);
            final String max = _request.param("max");
            final int limit = max == null || max.isEmpty() ? FOODS.length : Integer.parseInt(max);
            final JsonArray found = new JsonArray();
            for (Object[] food : FOODS) {
                if (found.size() >= limit) break;
                if (!((String) food[0]).toLowerCase(Locale.ROOT).contains(query)) continue;
                final JsonObject item = new JsonObject();
                item.addProperty("name", (String) food[0]);
                item.addProperty("defaultAmmount", (Double) food[1]);
                item.addProperty("unit", (String) food[2]);
                item.addProperty("kcal", (Double) food[3]);
                found.add(item);
            }
            return BackendServer.json(found);
        });
    }

    /** Adds the form field "ammount" to today's _key total; false when it is missing or not a number. */
    private static boolean consume(BackendServer.Request _request, String _key) {
        try {
            day(_request.user, _key).merge(LocalDate.now().toString(), Double.valueOf(_request.param("ammount")), Double::sum);
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    /** The user's _key ("water" or "calories") totals by local date. */
    @SuppressWarnings("unchecked")
    static Map<String, Double> day(BackendServer.User _user, String _key) {
        return (Map<String, Double>) _user.data.computeIfAbsent(_key, k -> new HashMap<String, Double>());
    }

    /** Today's water: {"consumed": litres, "target": litres}. */
    private static JsonObject water(BackendServer.User _user) {
        final JsonObject balance = new JsonObject();
        final double consumed = day(_user, "water").getOrDefault(LocalDate.now().toString(), 0.0);
        balance.addProperty("consumed", Math.round(consumed * 100) / 100.0);
        balance.addProperty("target", WATER_TARGET);
        return balance;
    }

    /**
     * Calories of the last _days days, today included: {"consumed": kcal eaten, "burned": kcal of
     * the bracelet records (user.data "records", dated by the local date their "from" starts with)}.
     */
    @SuppressWarnings("unchecked")
    private static JsonObject calories(BackendServer.User _user, int _days) {
        final LocalDate first = LocalDate.now().minusDays(_days - 1);
        double consumed = 0;
        for (Map.Entry<String, Double> entry : day(_user, "calories").entrySet()) {
            if (!LocalDate.parse(entry.getKey()).isBefore(first)) consumed += entry.getValue();
        }
        double burned = 0;
        final List<JsonObject> records = (List<JsonObject>) _user.data.get("records");
        if (records != null) {
            for (JsonObject record : records) {
                final LocalDate date = LocalDate.parse(record.get("from").getAsString().substring(0, 10));
                if (!date.isBefore(first) && !date.isAfter(LocalDate.now())) burned += record.get("calories").getAsDouble();
            }
        }
        final JsonObject balance = new JsonObject();
        balance.addProperty("consumed", Math.round(consumed));
        balance.addProperty("burned", Math.round(burned));
        return balance;
    }
}
