// Stand-in for the app's backend, which can't be had: friends and requests, people of interest,
// search, contacts, the leaderboard, the activity feed with likes and motivation, welcome back,
// notification messages and what's new.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.BackendServer.ApiError;
import server.BackendServer.Reply;
import server.BackendServer.Req;

import static server.BackendServer.route;
import static server.Json.o;

final class SocialRoutes {

    /** The app reads a feed page shorter than 15 as its end. */
    private static final int PAGE = 15;

    private SocialRoutes() {
    }

    static void register() {
        route("GET", "api/leaderboard/v3", (r, s) -> {
            Store.User me = r.user(s);
            List<Store.User> rows = new ArrayList<>(s.friendsOf(me.id));
            me.following.forEach(id -> s.user(id).filter(u -> !rows.contains(u)).ifPresent(rows::add));
            rows.add(0, me);
            return rows.stream().map(u -> Json.leaderboardRow(s, u, me, rows)).collect(Collectors.toList());
        });
        route("GET", "api/friends/AddRequest", (r, s) -> {
            Store.User me = r.user(s);
            Store.User other = other(r, s, "userId");
            if (other.poi) {
                if (!me.following.contains(other.id)) {
                    me.following.add(other.id);
                }
            } else if (s.requested(other.id, me.id)) {
                s.befriend(me.id, other.id);
            } else if (!s.areFriends(me.id, other.id) && !s.requested(me.id, other.id)) {
                Store.Request q = new Store.Request();
                q.from = me.id;
                q.to = other.id;
                s.friendRequests.add(q);
            }
            return status(s, me, other);
        });
        route("GET", "api/poi/Unfollow", (r, s) -> {
            Store.User me = r.user(s);
            Store.User other = other(r, s, "poiUserId");
            me.following.remove(other.id);
            return status(s, me, other);
        });
        route("GET", "api/friends/Confirm", (r, s) -> {
            Store.User me = r.user(s);
            Store.User other = other(r, s, "userId");
            if (!s.requested(other.id, me.id)) {
                throw new ApiError(404, "-1", other.firstName + " has not sent you a friend request.");
            }
            s.befriend(me.id, other.id);
            s.addMessage(other.id, me.name() + " accepted your friend request", m -> m.from = me.id);
            return status(s, me, other);
        });
        route("GET", "api/friends/Ignore", (r, s) -> {
            Store.User me = r.user(s);
            Store.User other = other(r, s, "userID");
            s.friendRequests.removeIf(q -> q.from == other.id && q.to == me.id);
            return status(s, me, other);
        });
        route("GET", "api/friends/Unfriend", (r, s) -> {
            Store.User me = r.user(s);
            Store.User other = other(r, s, "userId");
            s.friends.removeIf(f -> (f[0] == me.id && f[1] == other.id) || (f[0] == other.id && f[1] == me.id));
            s.friendRequests.removeIf(q -> q.from == me.id && q.to == other.id);
            me.following.remove(other.id);
            return status(s, me, other);
        });
        route("GET", "api/friends/v2/Requests", (r, s) -> {
            Store.User me = r.user(s);
            return s.friendRequests.stream().filter(q -> q.to == me.id).map(q -> s.user(q.from).orElse(null))
                    .filter(u -> u != null).map(u -> o("name", u.name(), "userId", u.id, "profileImageUrl", Json.image(s, u)))
                    .collect(Collectors.toList());
        });
        route("GET", "api/friends/v2/Pending", (r, s) -> {
            Store.User me = r.user(s);
            return s.friendRequests.stream().filter(q -> q.from == me.id).map(q -> q.to).collect(Collectors.toList());
        });
        route("GET", "api/friends/v2/SearchUsers2", (r, s) -> {
            Store.User me = r.user(s);
            String term = r.str("searchTerm") == null ? "" : r.str("searchTerm").trim().toLowerCase(Locale.ROOT);
            List<Store.User> hits = s.users.stream().filter(u -> u.id != me.id)
                    .filter(u -> u.name().toLowerCase(Locale.ROOT).contains(term) || u.email.equalsIgnoreCase(term))
                    .collect(Collectors.toList());
            return o("contactsCount", hits.size(), "contactsList", page(hits.stream(), r, "position")
                    .map(u -> Json.contact(s, u, me)).collect(Collectors.toList()));
        });
        route("GET", "api/friends/ContactsLookup", (r, s) -> {
            Store.User me = r.user(s);
            return s.users.stream().filter(u -> u.id != me.id && me.contacts.stream().anyMatch(c -> c.equalsIgnoreCase(u.email)))
                    .map(u -> Json.contact(s, u, me)).collect(Collectors.toList());
        });
        route("POST", "api/friends/ContactsUpdate", (r, s) -> {
            Store.User me = r.user(s);
            if (!r.json().isJsonArray()) {
                throw new ApiError(400, "-1", "Expected a list of contacts");
            }
            r.json().getAsJsonArray().forEach(e -> {
                String d = IdentityRoutes.str(e.getAsJsonObject(), "contactDetail");
                if (d != null && !d.isEmpty() && me.contacts.stream().noneMatch(d::equalsIgnoreCase)) {
                    me.contacts.add(d.trim());
                }
            });
            return o("contacts", me.contacts.size());
        });
        route("GET", "api/friends/GetSocialProviderContacts", (r, s) -> {
            Store.User me = r.user(s);
            long provider = r.num("providerId", 2);
            String name = provider == 3 ? "linkedin" : provider == 2 ? "facebook" : "bupa";
            if (r.str("authToken") == null || r.str("authToken").isEmpty()) {
                throw new ApiError(401, "-401", "No " + name + " token");
            }
            return s.users.stream().filter(u -> u.id != me.id && u.socialIds.containsKey(name))
                    .map(u -> Json.contact(s, u, me)).collect(Collectors.toList());
        });

        route("GET", "api/activities/v5/friendProfile/{thisUserKey}", (r, s) -> {
            Store.User me = r.user(s);
            long id = r.num("forUserID");
            return feed(s, me, r, s.events.stream().filter(e -> e.user == id && (!e.isPrivate || id == me.id)));
        });
        route("GET", "api/activities/v5/{action}/{userKey}", (r, s) -> {
            Store.User me = r.user(s);
            String action = r.need("action").toLowerCase(Locale.ROOT);
            List<Long> others = s.friendsOf(me.id).stream().map(u -> u.id).collect(Collectors.toList());
            others.addAll(me.following);
            Stream<Store.Event> events;
            if (action.equals("profile")) {
                events = s.events.stream().filter(e -> e.user == me.id);
            } else if (action.equals("friends")) {
                events = s.events.stream().filter(e -> others.contains(e.user) && !e.isPrivate);
            } else if (action.equals("home")) {
                events = s.events.stream().filter(e -> e.user == me.id || (others.contains(e.user) && !e.isPrivate));
            } else {
                throw new ApiError(404, "-1", "No feed " + action);
            }
            return feed(s, me, r, events);
        });
        route("GET", "activities/v4/likeFriendProfile", (r, s) -> {
            Store.User me = r.user(s);
            Store.Event e = event(s, r.num("eventID"));
            if (e.likedBy.add(me.id) && e.user != me.id) {
                s.addMessage(e.user, me.name() + " liked your activity: " + e.desc, m -> m.from = me.id);
            }
            return o("eventId", e.id, "likes", e.likedBy.size(), "liked", 1);
        });
        route("GET", "activities/v1/LikedUsers", (r, s) -> {
            Store.User me = r.user(s);
            Store.Event e = event(s, r.num("eventId"));
            return e.likedBy.stream().map(id -> s.user(id).orElse(null)).filter(u -> u != null)
                    .map(u -> Json.contact(s, u, me)).collect(Collectors.toList());
        });
        route("POST", "api/Motivation", (r, s) -> {
            JsonObject b = IdentityRoutes.body(r);
            Store.User me = s.userByKey(IdentityRoutes.str(b, "fromUserKey")).orElseThrow(() -> new ApiError(401, "-401", "Unknown user"));
            String to = IdentityRoutes.str(b, "toUserID");
            Store.User other = s.user(to == null ? -1 : Long.parseLong(to)).orElseThrow(() -> new ApiError(404, "-1", "No such user"));
            String text = IdentityRoutes.str(b, "message");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiError(400, "-1", "The message is empty");
            }
            s.addEvent(me, "motivation", me.firstName + " motivated " + other.firstName + ": " + text.trim(), 0, e -> { });
            s.addMessage(other.id, me.name() + " sent you some motivation: " + text.trim(), m -> m.from = me.id);
            s.unlock(me, Store.BADGE_MOTIVATOR);
            return Reply.empty(204);
        });
        route("GET", "api/welcomeback/{UserKey}/all", (r, s) -> {
            Store.User me = r.user(s);
            // Friends' events newer than the newest the app had (maxAppEventID), newest first; a page
            // after the first continues below the lowest id shown (lastShownEventId, 0 on the first).
            long seen = r.num("maxAppEventID", 0), below = r.num("lastShownEventId", 0);
            List<Long> others = s.friendsOf(me.id).stream().map(u -> u.id).collect(Collectors.toList());
            List<JsonObject> events = s.events.stream().filter(e -> e.id > seen && (below <= 0 || e.id < below)
                    && others.contains(e.user) && !e.isPrivate)
                    .sorted(Comparator.comparingLong((Store.Event e) -> e.id).reversed()).limit(r.num("numToReturn", 10))
                    .map(e -> Json.event(s, e, me)).collect(Collectors.toList());
            return o("events", events, "campaigns", s.campaigns.stream().filter(c -> ChallengeRoutes.member(c, me) != null)
                    .map(c -> ChallengeRoutes.campaign(s, c, me)).collect(Collectors.toList()));
        });

        route("GET", "api/v2/notifications/GetMessages", (r, s) -> {
            Store.User me = r.user(s);
            List<JsonObject> out = s.messages.stream().filter(m -> m.user == me.id)
                    .sorted(Comparator.comparingLong((Store.Message m) -> m.time).reversed()).limit(r.num("numtoreturn", 15))
                    .map(m -> message(s, m)).collect(Collectors.toList());
            s.messages.stream().filter(m -> m.user == me.id).forEach(m -> m.read = true);
            return out;
        });
        route("GET", "api/v2/notifications/GetNunUnViewedMessages", (r, s) -> unviewed(s, r.user(s)));
        route("GET", "api/v1/notifications/Counts", (r, s) -> {
            Store.User me = r.user(s);
            return o("messageCount", unviewed(s, me), "whatsNewCount", s.whatsNew.stream().filter(n -> !me.seenNews.contains(n.id)).count());
        });
        route("GET", "api/v1/notifications/WhatsNew", (r, s) -> {
            Store.User me = r.user(s);
            List<JsonObject> out = s.whatsNew.stream().sorted(Comparator.comparingLong((Store.News n) -> n.time).reversed())
                    .map(n -> o("id", n.id, "title", n.title, "description", n.description, "imageUrl", n.imageUrl,
                            "ts", Store.iso(n.time), "contentUrl", n.contentUrl, "newMessage", me.seenNews.contains(n.id) ? 0 : 1))
                    .collect(Collectors.toList());
            s.whatsNew.forEach(n -> me.seenNews.add(n.id));
            return out;
        });
        route("GET", "api/v1/pushnotifications/LogPushNotificationAction", (r, s) -> {
            Store.User me = r.user(s);
            me.log.add("push " + r.num("pushNotificationID") + " action " + r.num("actionID"));
            return o("logged", me.log.size());
        });
    }

    static Store.User other(Req r, Store s, String name) {
        long id = r.num(name);
        return s.user(id).orElseThrow(() -> new ApiError(404, "-1", "No user " + id));
    }

    private static JsonObject status(Store s, Store.User me, Store.User other) {
        return o("userId", other.id, "requestStatus", s.requestStatus(me, other), "friends", s.areFriends(me.id, other.id));
    }

    private static Store.Event event(Store s, long id) {
        return Store.find(s.events, e -> e.id == id).orElseThrow(() -> new ApiError(404, "-1", "No event " + id));
    }

    static <T> Stream<T> page(Stream<T> all, Req r, String positionName) {
        return all.skip(Math.max(0, r.num(positionName, 0))).limit(r.num("count", 50));
    }

    /** Newest first, PAGE at a time; fromEventId continues after that event. */
    private static List<JsonObject> feed(Store s, Store.User me, Req r, Stream<Store.Event> events) {
        List<Store.Event> all = events.sorted(Comparator.comparingLong((Store.Event e) -> e.time).reversed()
                .thenComparing(Comparator.comparingLong((Store.Event e) -> e.id).reversed())).collect(Collectors.toList());
        long from = r.num("fromEventId", -1);
        int start = 0;
        for (int i = 0; i < all.size() && from >= 0; i++) {
            if (all.get(i).id == from) {
                start = i + 1;
            }
        }
        return all.stream().skip(start).limit(PAGE).map(e -> Json.event(s, e, me)).collect(Collectors.toList());
    }

    /** The notifications list's unviewed items: unread messages, friend requests and team invites. */
    private static long unviewed(Store s, Store.User me) {
        return s.messages.stream().filter(m -> m.user == me.id && !m.read).count()
                + s.friendRequests.stream().filter(q -> q.to == me.id).count()
                + s.teamInvites.stream().filter(i -> i.to == me.id).count();
    }

    /** BupaNotificationMessageFeed: ids are "M" and a number. */
    private static JsonObject message(Store s, Store.Message m) {
        Store.User from = m.from == null ? null : s.user(m.from).orElse(null);
        return o("id", "M" + m.id, "message", m.text, "ts", Store.iso(m.time), "newMessage", m.read ? 0 : 1,
                "fuid", from == null ? 0 : (int) from.id, "fuimg", from == null ? null : Json.image(s, from),
                "cid", m.campaign == null ? 0 : m.campaign.intValue(), "requestMessageType", 0,
                "type", m.challenge != null ? 3 : m.campaign != null ? 2 : from != null ? 1 : 0,
                "inputid", m.challenge == null ? 0 : m.challenge.intValue(), "originid", m.origin == null ? 0 : m.origin,
                "red", 0, "green", 121, "blue", 200, "alpha", 1);
    }
}
