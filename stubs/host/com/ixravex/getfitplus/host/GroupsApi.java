/*
 * Groups, kept per server: each with an owner, its members (the owner among them), a public flag,
 * a queue of users asking to join a private group, a message thread and its pending invitations
 * (to users of this server, by e-mail, to Facebook or Google friends). Ranks and the hall of fame
 * use UserApi.points of all time. Also holds the helpers the compo and news areas share: the group
 * JSON, dates and paging. Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixravex.getfitplus.host.BackendServer.Reply;
import com.ixravex.getfitplus.host.BackendServer.Request;
import com.ixravex.getfitplus.host.BackendServer.User;
import com.ixravex.getfitplus.utils.Validator;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class GroupsApi {

    static final class Group {
        final String id = UUID.randomUUID().toString();
        final long created = System.currentTimeMillis();
        String name;
        boolean isPublic;
        User owner;
        final List<User> members = new CopyOnWriteArrayList<>();
        final List<User> queue = new CopyOnWriteArrayList<>();
        /** Oldest first. */
        final List<Message> messages = new CopyOnWriteArrayList<>();
        final List<Invite> invites = new CopyOnWriteArrayList<>();
    }

    static final class Message {
        final String id = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        User from;
        String text;
    }

    /** A pending invitation; accepting, rejecting or cancelling removes it. */
    static final class Invite {
        final String id = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        /** "user", "email", "facebook" or "google". */
        String type;
        /** The user name, e-mail address or friend's name shown for the invite. */
        String userName;
        /** The invited user of this server, if known. */
        User user;
    }

    private static final Map<BackendServer, GroupsApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final List<Group> mGroups = new CopyOnWriteArrayList<>();
    private final BackendServer mServer;

    private GroupsApi(BackendServer _server) {
        mServer = _server;
    }

    static GroupsApi of(BackendServer _server) {
        return APIS.get(_server);
    }

    static void register(BackendServer _server) {
        final GroupsApi api = new GroupsApi(_server);
        APIS.put(_server, api);
        _server.route("PUT", "/api/Groups/Create", api::create);
        _server.route("GET", "/api/Groups/My", api::my);
        _server.route("GET", "/api/Groups/Search", api::search);
        _server.route("GET", "/api/Groups/Filter", api::filter);
        _server.route("POST", "/api/Groups/Join", api::join);
        _server.route("POST", "/api/Groups/Leave", api::leave);
        _server.route("GET", "/api/Groups/HoF/{groupId}", api::hallOfFame);
        _server.route("GET", "/api/Groups/MessageFeed/{id}", api::messageFeed);
        _server.route("POST", "/api/Groups/PostMessage/{id}", api::postMessage);
        _server.route("GET", "/api/Groups/PendingInvites/{id}", api::pendingInvites);
        _server.route("DELETE", "/api/Groups/CancelInvites", api::cancelInvite);
        _server.route("GET", "/api/Groups/Queue", api::queue);
        _server.route("POST", "/api/Groups/AcceptMembers/{groupId}", api::acceptMembers);
        _server.route("GET", "/api/Groups/FilterPotentialMembers/{id}", api::filterPotentialMembers);
        _server.route("GET", "/api/Groups/SearchForPotentialMembers/{id}", api::searchPotentialMembers);
        _server.route("POST", "/api/Groups/SendInvitesToUsers/{id}", api::inviteUsers);
        _server.route("POST", "/api/Groups/SendInvitesToEmails/{id}", api::inviteEmails);
        _server.route("POST", "/api/Groups/RegisterFBInvites/{groupId}", _request -> api.externalInvite(_request, "facebook"));
        _server.route("POST", "/api/Groups/RegisterGPInvites/{groupId}", _request -> api.externalInvite(_request, "google"));
        _server.route("POST", "/api/Groups/AcceptInvite", api::acceptInvite);
        _server.route("POST", "/api/Groups/RejectInvite", api::rejectInvite);
    }

    // ---------------------------------------------------------------- groups

    /** Answers the new group's id as a JSON string; 400 invalid name, 409 name taken. */
    private Reply create(Request _request) {
        final String name = _request.param("name");
        if (!Validator.isValidGroupName(name)) return BackendServer.status(400);
        for (Group group : mGroups) {
            if (group.name.equalsIgnoreCase(name.trim())) return BackendServer.status(409);
        }
        final Group group = new Group();
        group.name = name.trim();
        group.isPublic = Boolean.parseBoolean(_request.param("public"));
        group.owner = _request.user;
        group.members.add(_request.user);
        mGroups.add(group);
        return BackendServer.json(new JsonPrimitive(group.id));
    }

    /**
     * The user's groups, each with "rank", the user's place in it by points: the My groups and
     * Leave rows show it, and they ask with getRank=false, as the dashboard asks with true.
     */
    private Reply my(Request _request) {
        final JsonArray groups = new JsonArray();
        for (Group group : mGroups) {
            if (!group.members.contains(_request.user)) continue;
            final JsonObject item = groupJson(group, _request.user);
            item.addProperty("rank", rank(group, _request.user));
            groups.add(item);
        }
        return BackendServer.json(groups);
    }

    /** Groups whose name holds q; public "true"/"false" filters, "null" does not; in "others" leaves out the user's groups. */
    private Reply search(Request _request) {
        final String query = _request.param("q") == null ? "" : _request.param("q").toLowerCase(Locale.ROOT);
        final String max = _request.param("max");
        final int limit = max == null || max.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(max);
        final JsonArray groups = new JsonArray();
        for (Group group : mGroups) {
            if (groups.size() >= limit) break;
            if (group.name.toLowerCase(Locale.ROOT).contains(query) && matches(group, _request)) {
                groups.add(groupJson(group, _request.user));
            }
        }
        return BackendServer.json(groups);
    }

    /** Groups of from <= size < to (the app sends its maximum + 1), with public and in as for Search. */
    private Reply filter(Request _request) {
        final int from = intParam(_request, "from", 0);
        final int to = intParam(_request, "to", Integer.MAX_VALUE);
        final List<JsonObject> groups = new ArrayList<>();
        for (Group group : mGroups) {
            if (group.members.size() >= from && group.members.size() < to && matches(group, _request)) {
                groups.add(groupJson(group, _request.user));
            }
        }
        return BackendServer.json(page(groups, _request));
    }

    private boolean matches(Group _group, Request _request) {
        final String isPublic = _request.param("public");
        if (("true".equals(isPublic) || "false".equals(isPublic)) && _group.isPublic != Boolean.parseBoolean(isPublic)) return false;
        return !"others".equals(_request.param("in")) || !_group.members.contains(_request.user);
    }

    /** Public group: member at once; private: queued, and the owner gets a "queue" news. 403 already a member or queued. */
    private Reply join(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        final User user = _request.user;
        if (group.members.contains(user) || group.queue.contains(user)) return BackendServer.status(403);
        final JsonObject answer = new JsonObject();
        answer.addProperty("id", group.id);
        if (group.isPublic) {
            addMember(group, user);
        } else {
            group.queue.add(user);
            NewsApi.add(group.owner, "queue", nick(user) + " asks to join your group " + group.name + ".", attachment(group, group.owner));
        }
        answer.addProperty("member", group.isPublic);
        return BackendServer.json(answer);
    }

    /** 405 the owner can't leave, 410 not a member. */
    private Reply leave(Request _request) {
        if (_request.param("id") == null) return BackendServer.status(400);
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (group.owner == _request.user) return BackendServer.status(405);
        if (!group.members.remove(_request.user)) return BackendServer.status(410);
        final JsonObject answer = new JsonObject();
        answer.addProperty("id", group.id);
        return BackendServer.json(answer);
    }

    /** Members by points, best first: {"id", "nick", "gender", "rank", "points", "me"}; equal points share a rank. */
    private Reply hallOfFame(Request _request) {
        final Group group = group(_request.param("groupId"));
        if (group == null) return BackendServer.status(404);
        final List<User> members = new ArrayList<>(group.members);
        final Map<User, Integer> points = new HashMap<>();
        for (User member : members) points.put(member, UserApi.points(member, 0));
        members.sort(Comparator.comparing((User member) -> -points.get(member)).thenComparing(GroupsApi::nick));
        final List<JsonObject> ranks = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < members.size(); i++) {
            final User member = members.get(i);
            if (i == 0 || !points.get(member).equals(points.get(members.get(i - 1)))) rank = i + 1;
            final JsonObject item = userJson(member);
            item.addProperty("rank", rank);
            item.addProperty("points", points.get(member));
            item.addProperty("me", member == _request.user);
            ranks.add(item);
        }
        return BackendServer.json(page(ranks, _request));
    }

    // ---------------------------------------------------------------- messages

    /** Newest first: {"id", "date", "text", "from": {"id", "nick", "gender", "me"}}; members only (403). */
    private Reply messageFeed(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final List<JsonObject> messages = new ArrayList<>();
        for (int i = group.messages.size() - 1; i >= 0; i--) messages.add(messageJson(group.messages.get(i), _request.user));
        return BackendServer.json(page(messages, _request));
    }

    /** The other members get a "newGroupMessage" news. 400 empty text, 403 not a member. */
    private Reply postMessage(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final String text = _request.param("text");
        if (text == null || text.trim().isEmpty()) return BackendServer.status(400);
        final Message message = new Message();
        message.from = _request.user;
        message.text = text;
        group.messages.add(message);
        for (User member : group.members) {
            if (member == _request.user) continue;
            NewsApi.add(member, "newGroupMessage", nick(_request.user) + " wrote in " + group.name + ": " + text, attachment(group, member));
        }
        return BackendServer.json(messageJson(message, _request.user));
    }

    // ---------------------------------------------------------------- queue

    /** Users asking to join: {"userID", "nick", "gender", "group": {"id", "name"}}. */
    private Reply queue(Request _request) {
        final Group group = group(_request.param("groupID"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final List<JsonObject> queue = new ArrayList<>();
        for (User user : group.queue) {
            final JsonObject item = new JsonObject();
            item.addProperty("userID", user.id);
            item.addProperty("nick", nick(user));
            item.addProperty("gender", profile(user, "gender"));
            item.add("group", shortGroup(group));
            queue.add(item);
        }
        return BackendServer.json(page(queue, _request));
    }

    /** Body: JSON array of user ids or names from the queue. 400 bad body, 404 not queued, 405 not the owner. */
    private Reply acceptMembers(Request _request) {
        final Group group = group(_request.param("groupId"));
        if (group == null) return BackendServer.status(404);
        if (group.owner != _request.user) return BackendServer.status(405);
        final List<String> names = names(_request.body);
        if (names == null || names.isEmpty()) return BackendServer.status(400);
        final List<User> accepted = new ArrayList<>();
        for (String name : names) {
            final User user = user(name);
            if (user == null || !group.queue.contains(user)) return BackendServer.status(404);
            accepted.add(user);
        }
        for (User user : accepted) addMember(group, user);
        return BackendServer.json(groupJson(group, _request.user));
    }

    // ---------------------------------------------------------------- invitations

    /** Users with a profile not in the group, age (from dateOfBirth) and weight within the bounds given: {"id", "nick", "gender"}. */
    private Reply filterPotentialMembers(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        final double fromAge = doubleParam(_request, "fromAge", 0);
        final double toAge = doubleParam(_request, "toAge", Double.MAX_VALUE);
        final double fromWeight = doubleParam(_request, "fromWeight", 0);
        final double toWeight = doubleParam(_request, "toWeight", Double.MAX_VALUE);
        final List<JsonObject> users = new ArrayList<>();
        for (User user : mServer.users.values()) {
            if (group.members.contains(user) || user.profile == null) continue;
            final Integer age = age(user);
            final Double weight = user.profile.has("weight") ? user.profile.get("weight").getAsDouble() : null;
            if (age == null || age < fromAge || age > toAge || weight == null || weight < fromWeight || weight > toWeight) continue;
            users.add(userJson(user));
        }
        users.sort(Comparator.comparing(item -> item.get("nick").getAsString()));
        return BackendServer.json(page(users, _request));
    }

    /** Users not in the group whose nick, user name or e-mail holds q: {"id", "nick", "gender"}. */
    private Reply searchPotentialMembers(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        final String query = _request.param("q") == null ? "" : _request.param("q").toLowerCase(Locale.ROOT);
        final List<JsonObject> users = new ArrayList<>();
        for (User user : mServer.users.values()) {
            if (group.members.contains(user)) continue;
            final String words = (nick(user) + " " + user.userName + " " + user.email).toLowerCase(Locale.ROOT);
            if (words.contains(query)) users.add(userJson(user));
        }
        users.sort(Comparator.comparing(item -> item.get("nick").getAsString()));
        return BackendServer.json(page(users, _request));
    }

    /** Pending invites: {"id", "group": {"id", "name"}, "type", "userName", "sentOn"}; members only (403). */
    private Reply pendingInvites(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final List<JsonObject> invites = new ArrayList<>();
        for (Invite invite : group.invites) {
            final JsonObject item = new JsonObject();
            item.addProperty("id", invite.id);
            item.add("group", shortGroup(group));
            item.addProperty("type", invite.type);
            item.addProperty("userName", invite.userName);
            item.addProperty("sentOn", date(invite.time));
            invites.add(item);
        }
        return BackendServer.json(page(invites, _request));
    }

    /** Form field id: the invite's id. */
    private Reply cancelInvite(Request _request) {
        for (Group group : mGroups) {
            for (Invite invite : group.invites) {
                if (!invite.id.equals(_request.param("id"))) continue;
                if (!group.members.contains(_request.user)) return BackendServer.status(403);
                group.invites.remove(invite);
                final JsonObject answer = new JsonObject();
                answer.addProperty("id", invite.id);
                return BackendServer.json(answer);
            }
        }
        return BackendServer.status(404);
    }

    /** Body: JSON array of user ids or names; each gets an "invite" news. 404 unknown user, 405 already a member. */
    private Reply inviteUsers(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final List<String> names = names(_request.body);
        if (names == null || names.isEmpty()) return BackendServer.status(400);
        final List<User> users = new ArrayList<>();
        for (String name : names) {
            final User user = user(name);
            if (user == null) return BackendServer.status(404);
            if (group.members.contains(user)) return BackendServer.status(405);
            users.add(user);
        }
        for (User user : users) invite(group, "user", user.userName, user, _request.user);
        final JsonObject answer = new JsonObject();
        answer.addProperty("invited", users.size());
        return BackendServer.json(answer);
    }

    /**
     * Body: JSON array of e-mail addresses. 400 a bad address, 405 the address is a member's, 410
     * already invited. A user of this server with that address gets an "invite" news.
     */
    private Reply inviteEmails(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        final List<String> emails = names(_request.body);
        if (emails == null || emails.isEmpty()) return BackendServer.status(400);
        for (String email : emails) {
            if (!AccountApi.EMAIL.matcher(email).matches()) return BackendServer.status(400);
            for (User member : group.members) {
                if (email.equalsIgnoreCase(member.email)) return BackendServer.status(405);
            }
            for (Invite invite : group.invites) {
                if (invite.type.equals("email") && email.equalsIgnoreCase(invite.userName)) return BackendServer.status(410);
            }
        }
        for (String email : emails) {
            User user = null;
            for (User candidate : mServer.users.values()) {
                if (email.equalsIgnoreCase(candidate.email)) user = candidate;
            }
            invite(group, "email", email, user, _request.user);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("invited", emails.size());
        return BackendServer.json(answer);
    }

    /** Form fields id (the friend's id at the provider) and userName; answers {"id"} of the invite. */
    private Reply externalInvite(Request _request, String _type) {
        final Group group = group(_request.param("groupId"));
        if (group == null) return BackendServer.status(404);
        if (!group.members.contains(_request.user)) return BackendServer.status(403);
        if (_request.param("id") == null || _request.param("userName") == null) return BackendServer.status(400);
        Invite found = null;
        for (Invite invite : group.invites) {
            if (invite.type.equals(_type) && invite.userName.equals(_request.param("userName"))) found = invite;
        }
        if (found == null) found = invite(group, _type, _request.param("userName"), null, _request.user);
        final JsonObject answer = new JsonObject();
        answer.addProperty("id", found.id);
        return BackendServer.json(answer);
    }

    /** Form field id: the group's id (the dialog's tag). 404 no invite, 410 already a member. */
    private Reply acceptInvite(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        if (group.members.contains(_request.user)) return BackendServer.status(410);
        if (invitesOf(group, _request.user).isEmpty()) return BackendServer.status(404);
        addMember(group, _request.user);
        return BackendServer.json(groupJson(group, _request.user));
    }

    /** Form field id: the group's id. 410 no pending invite. */
    private Reply rejectInvite(Request _request) {
        final Group group = group(_request.param("id"));
        if (group == null) return BackendServer.status(404);
        final List<Invite> invites = invitesOf(group, _request.user);
        if (invites.isEmpty()) return BackendServer.status(410);
        group.invites.removeAll(invites);
        final JsonObject answer = new JsonObject();
        answer.addProperty("id", group.id);
        return BackendServer.json(answer);
    }

    private Invite invite(Group _group, String _type, String _userName, User _user, User _from) {
        for (Invite invite : _group.invites) {
            if (_user != null && invite.user == _user) return invite;
        }
        final Invite invite = new Invite();
        invite.type = _type;
        invite.userName = _userName;
        invite.user = _user;
        _group.invites.add(invite);
        if (_user != null) {
            NewsApi.add(_user, "invite", nick(_from) + " invites you to the group " + _group.name + ".", attachment(_group, _user));
        }
        return invite;
    }

    private List<Invite> invitesOf(Group _group, User _user) {
        final List<Invite> invites = new ArrayList<>();
        for (Invite invite : _group.invites) {
            if (invite.user == _user || (invite.type.equals("email") && invite.userName.equalsIgnoreCase(_user.email))) invites.add(invite);
        }
        return invites;
    }

    /** Makes _user a member and drops their queue entry and invites. */
    private void addMember(Group _group, User _user) {
        if (!_group.members.contains(_user)) _group.members.add(_user);
        _group.queue.remove(_user);
        _group.invites.removeAll(invitesOf(_group, _user));
    }

    // ---------------------------------------------------------------- shared helpers

    Group group(String _id) {
        for (Group group : mGroups) {
            if (group.id.equals(_id)) return group;
        }
        return null;
    }

    /** A user by id, else by user name or e-mail. */
    private User user(String _name) {
        final User user = mServer.users.get(_name);
        return user != null ? user : mServer.userByName(_name);
    }

    /** 1 + the number of members with more points than _user. */
    private static int rank(Group _group, User _user) {
        final int points = UserApi.points(_user, 0);
        int rank = 1;
        for (User member : _group.members) {
            if (UserApi.points(member, 0) > points) rank++;
        }
        return rank;
    }

    /**
     * The group as GroupsParser reads it: {"id", "name", "public", "size", "owned", "compos",
     * "composWon", "owner": {"id", "nick", "gender", "me", "language"}}, seen by _viewer.
     */
    JsonObject groupJson(Group _group, User _viewer) {
        final int[] compos = CompoApi.of(mServer).counts(_group);
        final JsonObject item = new JsonObject();
        item.addProperty("id", _group.id);
        item.addProperty("name", _group.name);
        item.addProperty("public", _group.isPublic);
        item.addProperty("size", _group.members.size());
        item.addProperty("owned", _group.owner == _viewer);
        item.addProperty("compos", compos[0]);
        item.addProperty("composWon", compos[1]);
        final JsonObject owner = userJson(_group.owner);
        owner.addProperty("me", _group.owner == _viewer);
        owner.addProperty("language", profile(_group.owner, "language"));
        item.add("owner", owner);
        return item;
    }

    /** The groups of two or more members where _user, with some points, has the most (rank 1). */
    List<Group> ledBy(User _user) {
        final List<Group> led = new ArrayList<>();
        for (Group group : mGroups) {
            if (group.members.size() > 1 && group.members.contains(_user) && UserApi.points(_user, 0) > 0
                    && rank(group, _user) == 1) {
                led.add(group);
            }
        }
        return led;
    }

    /** {"group": the group as _viewer sees it}: the attachment NewsHandler reads. */
    JsonObject attachment(Group _group, User _viewer) {
        final JsonObject attachment = new JsonObject();
        attachment.add("group", groupJson(_group, _viewer));
        return attachment;
    }

    private static JsonObject shortGroup(Group _group) {
        final JsonObject item = new JsonObject();
        item.addProperty("id", _group.id);
        item.addProperty("name", _group.name);
        return item;
    }

    private static JsonObject messageJson(Message _message, User _viewer) {
        final JsonObject from = userJson(_message.from);
        from.addProperty("me", _message.from == _viewer);
        final JsonObject item = new JsonObject();
        item.addProperty("id", _message.id);
        item.addProperty("date", date(_message.time));
        item.addProperty("text", _message.text);
        item.add("from", from);
        return item;
    }

    /** {"id", "nick", "gender"}. */
    private static JsonObject userJson(User _user) {
        final JsonObject item = new JsonObject();
        item.addProperty("id", _user.id);
        item.addProperty("nick", nick(_user));
        item.addProperty("gender", profile(_user, "gender"));
        return item;
    }

    /** The profile's nick, else the user name. */
    private static String nick(User _user) {
        final String nick = profile(_user, "nick");
        return !nick.isEmpty() ? nick : _user.userName != null ? _user.userName : _user.email;
    }

    /** A profile field as text, "" when missing. */
    private static String profile(User _user, String _key) {
        if (_user.profile == null || !_user.profile.has(_key) || _user.profile.get(_key).isJsonNull()) return "";
        return _user.profile.get(_key).getAsString();
    }

    /** Whole years since the profile's dateOfBirth ("yyyy-MM-dd..."), null when missing. */
    private static Integer age(User _user) {
        final String birth = profile(_user, "dateOfBirth");
        if (birth.length() < 10) return null;
        return Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears();
    }

    /** A JSON array of strings, or null when the body is not one. */
    private static List<String> names(String _body) {
        try {
            final List<String> names = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(_body).getAsJsonArray()) names.add(element.getAsString());
            return names;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** As ISODateParser reads it: "yyyy-MM-dd'T'HH:mm:ssZ" in the local zone. */
    static String date(long _millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(_millis));
    }

    /** The items from the query's skip, at most take of them (all when take is missing). */
    static JsonArray page(List<JsonObject> _items, Request _request) {
        final int skip = intParam(_request, "skip", 0);
        final int take = intParam(_request, "take", Integer.MAX_VALUE);
        final JsonArray page = new JsonArray();
        for (int i = Math.max(skip, 0); i < _items.size() && page.size() < take; i++) page.add(_items.get(i));
        return page;
    }

    private static int intParam(Request _request, String _name, int _default) {
        try {
            return Integer.parseInt(_request.param(_name));
        } catch (NumberFormatException e) {
            return _default;
        }
    }

    private static double doubleParam(Request _request, String _name, double _default) {
        try {
            return Double.parseDouble(_request.param(_name));
        } catch (NullPointerException | NumberFormatException e) {
            return _default;
        }
    }
}
