/*
 * The news feed of each user, kept in user.data "news" as a List<NewsApi.News> in the order added.
 * Other areas add items for their events with add(...); reading the feed also applies the feed's
 * own rules: a question from QUESTIONS, waterNotReported when no water was logged today (user.data
 * "water"), caloriesNotReported when calories were logged on an earlier day but none today
 * (user.data "calories"), chooseTrainer while no trainer is picked (user.data "trainerPick"), hof
 * once the user leads the ranking of one of their groups. Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the feed over three routes. GET Feed first runs applyRules, which scans every stored item
 * once to count the questions asked and to see which rule items already exist, then appends only
 * the missing ones. It then returns the unread items newest first, paged by GroupsApi.page. POST
 * Read marks one item read; when answerID is given, it first checks that id against the ones
 * answerIds builds for that item's question. GET Attachment returns an item's stored JSON. A new
 * question is added only when no question item is unread, so questions come one at a time, in
 * QUESTIONS order.
 */
final class NewsApi {

    /** Each row: a question, then its answers. The id of answer j of question i is "i-j". */
    private static final String[][] QUESTIONS = {
            {"How did you sleep last night?", "Well", "So-so", "Badly"},
            {"How do you feel today?", "Great", "Fine", "Tired"},
            {"Did you do any sport today besides walking?", "Yes", "No"},
    };

    /** One news item of one user. */
    static final class News {
        final String id = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        String type;
        String text;
        JsonObject attachment;
        /** Row in QUESTIONS of a question item, else -1. */
        int question = -1;
        /** A read item has left the feed. */
        boolean read;
        String answerId;
    }

    private NewsApi() {
    }

    /** Adds a news item of a type NewsHandler handles; _attachment may be null. */
    static void add(BackendServer.User _to, String _type, String _text, JsonObject _attachment) {
        final News news = new News();
        news.type = _type;
        news.text = _text;
        news.attachment = _attachment;
        news(_to).add(news);
    }

    static void register(BackendServer _server) {
        _server.route("GET", "/api/News/Feed", _request -> {
            applyRules(_server, _request.user);
            final List<JsonObject> feed = new ArrayList<>();
            final List<News> all = news(_request.user);
            for (int i = all.size() - 1; i >= 0; i--) {
                if (!all.get(i).read) feed.add(json(all.get(i)));
            }
            return BackendServer.json(GroupsApi.page(feed, _request));
        });
        // Plain: marks the item read. With the form field answerID: answers a question item.
        _server.route("POST", "/api/News/Read/{id}", _request -> {
            final News news = find(_request.user, _request.param("id"));
            if (news == null) return BackendServer.status(404);
            final String answer = _request.param("answerID");
            if (answer != null) {
                if (news.question < 0 || !answerIds(news.question).contains(answer)) return BackendServer.status(400);
                news.answerId = answer;
            }
            news.read = true;
            final JsonObject item = json(news);
            item.addProperty("read", true);
            if (news.answerId != null) item.addProperty("answerID", news.answerId);
            return BackendServer.json(item);
        });
        _server.route("GET", "/api/News/Attachment/{id}", _request -> {
            final News news = find(_request.user, _request.param("id"));
            if (news == null || news.attachment == null) return BackendServer.status(404);
            return BackendServer.json(news.attachment);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<News> news(BackendServer.User _user) {
        return (List<News>) _user.data.computeIfAbsent("news", k -> new CopyOnWriteArrayList<News>());
    }

    private static News find(BackendServer.User _user, String _id) {
        for (News news : news(_user)) {
            if (news.id.equals(_id)) return news;
        }
        return null;
    }

    /** The feed's own items, each created once: see the file comment. */
    private static void applyRules(BackendServer _server, BackendServer.User _user) {
        final List<News> all = news(_user);
        final String today = LocalDate.now().toString();
        int asked = 0;
        boolean questionOpen = false;
        boolean waterToday = false;
        boolean caloriesToday = false;
        final List<String> hofGroups = new ArrayList<>();
        boolean trainerAsked = false;
        for (News news : all) {
            if (news.question >= 0) {
                asked++;
                questionOpen |= !news.read;
            }
            if (news.type.equals("waterNotReported") && localDate(news.time).equals(today)) waterToday = true;
            if (news.type.equals("caloriesNotReported") && localDate(news.time).equals(today)) caloriesToday = true;
            if (news.type.equals("chooseTrainer")) trainerAsked = true;
            if (news.type.equals("hof")) hofGroups.add(news.attachment.getAsJsonObject("group").get("id").getAsString());
        }
        if (!questionOpen && asked < QUESTIONS.length) {
            final News question = new News();
            question.type = "question";
            question.text = QUESTIONS[asked][0];
            question.question = asked;
            all.add(question);
        }

        if (ConsumablesApi.day(_user, "water").getOrDefault(today, 0.0) > 0) markRead(all, "waterNotReported");
        else if (!waterToday) add(_user, "waterNotReported", "You have not logged any water today.", null);

        final Map<String, Double> calories = ConsumablesApi.day(_user, "calories");
        if (calories.getOrDefault(today, 0.0) > 0) markRead(all, "caloriesNotReported");
        else if (!caloriesToday && !calories.isEmpty()) {
            add(_user, "caloriesNotReported", "You have not logged any calories today.", null);
        }

        if (_user.data.get("trainerPick") != null) markRead(all, "chooseTrainer");
        else if (!trainerAsked) add(_user, "chooseTrainer", "Choose your personal trainer.", null);

        final GroupsApi groups = GroupsApi.of(_server);
        for (GroupsApi.Group group : groups.ledBy(_user)) {
            if (!hofGroups.contains(group.id)) {
                add(_user, "hof", "You lead the ranking of your group " + group.name + ".", groups.attachment(group, _user));
            }
        }
    }

    private static void markRead(List<News> _all, String _type) {
        for (News news : _all) {
            if (news.type.equals(_type)) news.read = true;
        }
    }

    private static String localDate(long _millis) {
        return Instant.ofEpochMilli(_millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static List<String> answerIds(int _question) {
        final List<String> ids = new ArrayList<>();
        for (int j = 1; j < QUESTIONS[_question].length; j++) ids.add(_question + "-" + j);
        return ids;
    }

    /** {"id", "type", "text", "date", "from": null, "answers": [{"id", "text"}] or null}, as NewsFeedParser reads. */
    private static JsonObject json(News _news) {
        final JsonObject item = new JsonObject();
        item.addProperty("id", _news.id);
        item.addProperty("type", _news.type);
        item.addProperty("text", _news.text);
        item.addProperty("date", GroupsApi.date(_news.time));
        item.add("from", JsonNull.INSTANCE);
        if (_news.question < 0) {
            item.add("answers", JsonNull.INSTANCE);
        } else {
            final JsonArray answers = new JsonArray();
            for (int j = 1; j < QUESTIONS[_news.question].length; j++) {
                final JsonObject answer = new JsonObject();
                answer.addProperty("id", _news.question + "-" + j);
                answer.addProperty("text", QUESTIONS[_news.question][j]);
                answers.add(answer);
            }
            item.add("answers", answers);
        }
        return item;
    }
}
