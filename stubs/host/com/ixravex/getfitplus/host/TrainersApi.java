/*
 * The trainers a user can pick, per language as the app sends it (R.array.iso_code_language), and
 * the user's pick: user.data "trainerPick" (trainer id) and "trainerPickTime" (millis). A new pick
 * opens PICK_INTERVAL after the last one. Each trainer's avatar is a picture served under /avatars.
 * Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class TrainersApi {

    static final long PICK_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /** id, language, name. */
    private static final String[][] TRAINERS = {
            {"en-1", "en-GB", "Emma Clarke"},
            {"en-2", "en-GB", "James Walker"},
            {"en-3", "en-GB", "Olivia Hughes"},
            {"hu-1", "hu-HU", "Kovács Anna"},
            {"hu-2", "hu-HU", "Nagy Péter"},
            {"pl-1", "pl-PL", "Anna Nowak"},
            {"pl-2", "pl-PL", "Piotr Kowalski"},
            {"pl-3", "pl-PL", "Katarzyna Wiśniewska"},
            {"cs-1", "cs-CZ", "Jana Novotná"},
            {"cs-2", "cs-CZ", "Tomáš Dvořák"},
            {"sk-1", "sk-SK", "Zuzana Horváthová"},
            {"sk-2", "sk-SK", "Martin Kováč"},
    };

    private TrainersApi() {
    }

    static void register(BackendServer _server) {
        _server.route("GET", "/api/Trainers/WhenCanPick", _request -> {
            // The app may pick once this time has passed.
            return BackendServer.json(new JsonPrimitive(GroupsApi.date(whenCanPick(_request.user))));
        });
        _server.route("GET", "/api/Trainers/Pickables", _request -> {
            final JsonArray trainers = new JsonArray();
            for (String[] trainer : TRAINERS) {
                if (trainer[1].equalsIgnoreCase(_request.param("language"))) trainers.add(trainer(_server, trainer));
            }
            return BackendServer.json(trainers);
        });
        _server.route("POST", "/api/Trainers/Pick", _request -> {
            final String id = _request.param("id");
            for (String[] trainer : TRAINERS) {
                if (!trainer[0].equals(id)) continue;
                if (System.currentTimeMillis() < whenCanPick(_request.user)) return BackendServer.status(403);
                _request.user.data.put("trainerPick", id);
                _request.user.data.put("trainerPickTime", System.currentTimeMillis());
                return BackendServer.json(trainer(_server, trainer));
            }
            return BackendServer.status(404);
        });
        _server.openRoute("GET", "/avatars/{file}", _request -> {
            for (int i = 0; i < TRAINERS.length; i++) {
                if ((TRAINERS[i][0] + ".png").equals(_request.param("file"))) return new BackendServer.Reply(avatar(i));
            }
            return BackendServer.status(404);
        });
    }

    /** A 96 px square PNG of one solid colour, another for each trainer. */
    private static byte[] avatar(int _index) throws IOException {
        final BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(_index / (float) TRAINERS.length, 0.5f, 0.8f));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Millis from which the user may pick: a second ago if never picked, else a week after the last pick. */
    private static long whenCanPick(BackendServer.User _user) {
        final Long last = (Long) _user.data.get("trainerPickTime");
        return last == null ? System.currentTimeMillis() - 1000 : last + PICK_INTERVAL;
    }

    /** {"id", "name", "avatar": URL of the trainer's picture on this server}, as TrainersParser reads. */
    private static JsonObject trainer(BackendServer _server, String[] _trainer) {
        final JsonObject item = new JsonObject();
        item.addProperty("id", _trainer[0]);
        item.addProperty("name", _trainer[2]);
        item.addProperty("avatar", _server.baseUrl() + "/avatars/" + _trainer[0] + ".png");
        return item;
    }
}
