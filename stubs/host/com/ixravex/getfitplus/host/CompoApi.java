/*
 * Compos: challenges between two groups, kept per server. A challenge waits for the opponent
 * group's owner; once accepted it runs for compoLength, counting the points (UserApi.points since
 * the start) of both groups' members, and is then finished with a winner: the group with more
 * points, the opponent on a tie (as MyCompoHolder shows it). Not part of the app.
 */
package com.ixravex.getfitplus.host;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixravex.getfitplus.host.BackendServer.Reply;
import com.ixravex.getfitplus.host.BackendServer.Request;
import com.ixravex.getfitplus.host.BackendServer.User;
import com.ixravex.getfitplus.host.GroupsApi.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class CompoApi {

    /** How long an accepted compo runs, in millis; tests may shorten it, also for running compos. */
    static long compoLength = 7L * 24 * 60 * 60 * 1000;

    static final class Compo {
        final String id = UUID.randomUUID().toString();
        final long challenged = System.currentTimeMillis();
        Group challenger;
        Group opponent;
        /** "waiting", "rejected", "onGoing" or "finished". */
        String state = "waiting";
        long takenOn;
        /** Set when finished, with the winner. */
        long endedOn;
        int challengerPoints;
        int opponentPoints;
        Group winner;
    }

    private static final Map<BackendServer, CompoApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final List<Compo> mCompos = new CopyOnWriteArrayList<>();
    private final GroupsApi mGroups;

    private CompoApi(GroupsApi _groups) {
        mGroups = _groups;
    }

    static CompoApi of(BackendServer _server) {
        return APIS.get(_server);
    }

    static void register(BackendServer _server) {
        final CompoApi api = new CompoApi(GroupsApi.of(_server));
        APIS.put(_server, api);
        _server.route("POST", "/api/Groups/Challenge", api::challenge);
        _server.route("GET", "/api/Groups/MyCompos", api::myCompos);
        _server.route("POST", "/api/Groups/AcceptChallenge", _request -> api.answer(_request, true));
        _server.route("POST", "/api/Groups/RejectChallenge", _request -> api.answer(_request, false));
    }

    /**
     * Form fields challengerID (a group the user owns) and opponentID; answers the compo's id as a
     * JSON string, and the opponent's owner gets a "challenge" news. 403 not the challenger's owner
     * or the opponent is a group of the user's own, 405 a challenge between the two is already
     * waiting, 410 a compo between the two is running.
     */
    private Reply challenge(Request _request) {
        settle();
        if (_request.param("challengerID") == null || _request.param("opponentID") == null) return BackendServer.status(400);
        final Group challenger = mGroups.group(_request.param("challengerID"));
        final Group opponent = mGroups.group(_request.param("opponentID"));
        if (challenger == null || opponent == null) return BackendServer.status(404);
        if (challenger.owner != _request.user || opponent == challenger || opponent.members.contains(_request.user)) {
            return BackendServer.status(403);
        }
        for (Compo compo : mCompos) {
            final boolean pair = (compo.challenger == challenger && compo.opponent == opponent)
                    || (compo.challenger == opponent && compo.opponent == challenger);
            if (pair && compo.state.equals("waiting")) return BackendServer.status(405);
            if (pair && compo.state.equals("onGoing")) return BackendServer.status(410);
        }
        final Compo compo = new Compo();
        compo.challenger = challenger;
        compo.opponent = opponent;
        mCompos.add(compo);
        NewsApi.add(opponent.owner, "challenge", challenger.name + " challenges your group " + opponent.name + ".",
                mGroups.attachment(challenger, opponent.owner));
        return BackendServer.json(new JsonPrimitive(compo.id));
    }

    /**
     * by=waitingForMyAccept (challenges to groups the user owns), onGoing or finished (compos of
     * groups the user is in, or owns with owned=true), newest first, paged by skip and take.
     */
    private Reply myCompos(Request _request) {
        settle();
        final String by = _request.param("by");
        final boolean owned = Boolean.parseBoolean(_request.param("owned"));
        final User user = _request.user;
        final List<Compo> compos = new ArrayList<>();
        for (int i = mCompos.size() - 1; i >= 0; i--) {
            final Compo compo = mCompos.get(i);
            final boolean mine;
            if ("waitingForMyAccept".equals(by)) {
                mine = compo.state.equals("waiting") && compo.opponent.owner == user;
            } else if ("onGoing".equals(by) || "finished".equals(by)) {
                mine = compo.state.equals(by) && (owned
                        ? compo.challenger.owner == user || compo.opponent.owner == user
                        : compo.challenger.members.contains(user) || compo.opponent.members.contains(user));
            } else {
                return BackendServer.status(400);
            }
            if (mine) compos.add(compo);
        }
        // Running and finished compos by their start, newest first.
        if (!"waitingForMyAccept".equals(by)) compos.sort((a, b) -> Long.compare(b.takenOn, a.takenOn));
        final List<JsonObject> items = new ArrayList<>();
        for (Compo compo : compos) items.add(json(compo, user));
        return BackendServer.json(GroupsApi.page(items, _request));
    }

    /**
     * Form field id: the compo's id. Only the opponent's owner answers (else 403) a waiting
     * challenge (else 405); an unknown compo is gone (410). The challenger's owner gets a
     * "challengeAccepted" or "challengeRejected" news; an accepted compo starts at once and both
     * groups' members get a "compoStarted" news.
     */
    private Reply answer(Request _request, boolean _accept) {
        settle();
        if (_request.param("id") == null) return BackendServer.status(400);
        Compo compo = null;
        for (Compo candidate : mCompos) {
            if (candidate.id.equals(_request.param("id"))) compo = candidate;
        }
        if (compo == null) return BackendServer.status(410);
        if (compo.opponent.owner != _request.user) return BackendServer.status(403);
        if (!compo.state.equals("waiting")) return BackendServer.status(405);
        final String pair = compo.challenger.name + " vs. " + compo.opponent.name;
        if (_accept) {
            compo.state = "onGoing";
            compo.takenOn = System.currentTimeMillis();
            NewsApi.add(compo.challenger.owner, "challengeAccepted", compo.opponent.name + " accepted the challenge of " + compo.challenger.name + ".", null);
            for (User member : members(compo)) NewsApi.add(member, "compoStarted", "The competition " + pair + " has started.", null);
        } else {
            compo.state = "rejected";
            NewsApi.add(compo.challenger.owner, "challengeRejected", compo.opponent.name + " rejected the challenge of " + compo.challenger.name + ".", null);
        }
        return BackendServer.json(json(compo, _request.user));
    }

    /** {compos, composWon} of a group: its started compos and the finished ones it won. */
    int[] counts(Group _group) {
        settle();
        int compos = 0;
        int won = 0;
        for (Compo compo : mCompos) {
            if (compo.challenger != _group && compo.opponent != _group) continue;
            if (compo.state.equals("onGoing") || compo.state.equals("finished")) compos++;
            if (compo.winner == _group) won++;
        }
        return new int[]{compos, won};
    }

    /** Finishes the running compos whose time is up; both groups' members get a "compoEnded" news. */
    private void settle() {
        final long now = System.currentTimeMillis();
        for (Compo compo : mCompos) {
            if (!compo.state.equals("onGoing") || now < compo.takenOn + compoLength) continue;
            compo.challengerPoints = points(compo.challenger, compo.takenOn);
            compo.opponentPoints = points(compo.opponent, compo.takenOn);
            compo.winner = compo.challengerPoints > compo.opponentPoints ? compo.challenger : compo.opponent;
            compo.state = "finished";
            compo.endedOn = compo.takenOn + compoLength;
            final String text = "The competition " + compo.challenger.name + " vs. " + compo.opponent.name + " has ended: "
                    + compo.winner.name + " won, " + compo.challengerPoints + ":" + compo.opponentPoints + ".";
            for (User member : members(compo)) NewsApi.add(member, "compoEnded", text, null);
        }
    }

    private static Set<User> members(Compo _compo) {
        final Set<User> members = new LinkedHashSet<>(_compo.challenger.members);
        members.addAll(_compo.opponent.members);
        return members;
    }

    private static int points(Group _group, long _from) {
        int points = 0;
        for (User member : _group.members) points += UserApi.points(member, _from);
        return points;
    }

    /**
     * The compo as MyCompoParser reads it: {"id", "state", "result", "challengeDate", "takeOnDate",
     * "finishDate", "challenger": {"groupInfo", "points"}, "opponent": {...}, "winner"}. finishDate
     * is the planned end while running; result is the points of the viewer's group once finished.
     */
    private JsonObject json(Compo _compo, User _viewer) {
        final boolean running = _compo.state.equals("onGoing");
        final boolean finished = _compo.state.equals("finished");
        final int challengerPoints = running ? points(_compo.challenger, _compo.takenOn) : _compo.challengerPoints;
        final int opponentPoints = running ? points(_compo.opponent, _compo.takenOn) : _compo.opponentPoints;
        final JsonObject item = new JsonObject();
        item.addProperty("id", _compo.id);
        item.addProperty("state", _compo.state);
        item.addProperty("challengeDate", GroupsApi.date(_compo.challenged));
        if (running || finished) {
            item.addProperty("takeOnDate", GroupsApi.date(_compo.takenOn));
            item.addProperty("finishDate", GroupsApi.date(finished ? _compo.endedOn : _compo.takenOn + compoLength));
        } else {
            item.add("takeOnDate", JsonNull.INSTANCE);
            item.add("finishDate", JsonNull.INSTANCE);
        }
        if (finished) {
            item.addProperty("result", String.valueOf(_compo.challenger.members.contains(_viewer) ? challengerPoints : opponentPoints));
        } else {
            item.add("result", JsonNull.INSTANCE);
        }
        item.add("challenger", side(_compo.challenger, challengerPoints, _viewer));
        item.add("opponent", side(_compo.opponent, opponentPoints, _viewer));
        if (_compo.winner == null) {
            item.add("winner", JsonNull.INSTANCE);
        } else {
            final JsonObject winner = new JsonObject();
            winner.addProperty("id", _compo.winner.id);
            winner.addProperty("name", _compo.winner.name);
            item.add("winner", winner);
        }
        return item;
    }

    private JsonObject side(Group _group, int _points, User _viewer) {
        final JsonObject side = new JsonObject();
        side.add("groupInfo", mGroups.groupJson(_group, _viewer));
        side.addProperty("points", _points);
        return side;
    }
}
