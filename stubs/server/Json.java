// Stand-in for the app's backend, which can't be had: JSON builders and the shapes that several
// route groups share, keyed as the app's models (and their @SerializedName names) read them.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collection;
import java.util.stream.Collectors;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** An object from name, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], tree(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(tree(i)));
        return a;
    }

    static String image(Store s, Store.User u) {
        return s.baseUrl + "/img/user/" + u.id + ".png";
    }

    /** BupaUser: the signed-in user or a friend's profile. */
    static JsonObject user(Store s, Store.User u) {
        long highest = u.badges.stream().max((a, b) -> Long.compare(a.time, b.time)).map(b -> b.id).orElse(0L);
        return o("id", u.id, "userID", u.id, "userId", u.id, "userKey", u.key, "name", u.name(),
                "firstName", u.firstName, "lastName", u.lastName, "email", u.email, "imgURL", image(s, u),
                "imageURL", image(s, u), "profileImageUrl", image(s, u), "level", s.level(u.xp), "xpPoints", u.xp,
                "levelProgress", s.levelProgress(u.xp), "highestBCID", highest, "isPoi", u.poi, "poi", u.poi,
                "contactConsent", u.contactConsent, "companyKey", u.company, "evdeDexJWTtoken", u.token,
                "jwtToken", u.token, "providerID", u.provider, "fbid", u.socialIds.get("facebook"));
    }

    /** BupaEventFeedUser / leaderboardUser. */
    static JsonObject feedUser(Store s, Store.User u, Store.User me) {
        return o("userID", u.id, "fbid", u.socialIds.get("facebook"), "imageURL", image(s, u), "name", u.name(),
                "level", s.level(u.xp), "poi", u.poi, "isMe", u.id == me.id);
    }

    /** SocialContacts and the rows built on it (search, likes, contacts). */
    static JsonObject contact(Store s, Store.User u, Store.User me) {
        return o("userId", u.id, "userID", u.id, "id", u.id, "name", u.name(), "profileImageUrl", image(s, u),
                "imageURL", image(s, u), "requestStatus", s.requestStatus(me, u), "userScore", s.level(u.xp),
                "level", s.level(u.xp), "isMe", u.id == me.id, "email", u.email, "contactDetail", u.email,
                "contactType", "email", "poi", u.poi);
    }

    /** BupaEventFeed. */
    static JsonObject event(Store s, Store.Event e, Store.User me) {
        Store.User u = s.user(e.user).orElse(me);
        String category = e.category != null ? e.category : "";
        String img;
        Integer gid = e.goal;
        switch (e.kind) {
            case "goal":
                img = "goalcomplete";
                category = s.goal(e.goal).map(g -> s.category(g.category).name).orElse("CustomDefault");
                break;
            case "app":
                img = s.app(e.app == null ? 0 : e.app).map(a -> a.sleep && !a.steps ? "sleep" : "walk").orElse("walk");
                break;
            default:
                img = e.kind;
        }
        Store.Badge b = e.badge == null ? null : s.badge(e.badge).orElse(null);
        Store.App app = e.app == null ? null : s.app(e.app).orElse(null);
        String likedImages = e.likedBy.stream().map(id -> s.user(id)).filter(java.util.Optional::isPresent)
                .map(x -> image(s, x.get())).limit(3).collect(Collectors.joining(","));
        return o("id", e.id, "likes", e.likedBy.size(), "iosImgName", img, "desc", e.desc, "xppoints", e.xp,
                "liked", e.likedBy.contains(me.id) ? 1 : 0, "red", 0, "green", 121, "blue", 200, "alpha", 1.0f,
                "bcid", b == null ? 0 : (int) b.id, "campaignId", e.campaign == null ? 0 : e.campaign.intValue(),
                "ts", Store.iso(e.time), "user", feedUser(s, u, me),
                "tpApp", o("id", app == null ? 0 : app.id, "name", app == null ? "Boost" : app.name),
                "totalGroupEvents", 0, "groupPoints", 0, "isMe", u.id == me.id, "goalCategory", category,
                "bin", b == null ? null : b.image, "blt", b == null ? null : b.label, "o", 0, "isPrivate", e.isPrivate,
                "tailoredContent", e.tc, "likedUserImages", likedImages, "gid", gid == null ? 0 : gid);
    }

    /** BupaLeaderboardFeed: points this week, this month and all time, with ranks among the rows. */
    static JsonObject leaderboardRow(Store s, Store.User u, Store.User me, java.util.List<Store.User> all) {
        LocalDate today = Store.day(s.now());
        return o("id", u.id, "allTimePoints", u.xp, "weeklyPoints", points(u, Store.weekStart(today)),
                "monthlyPoints", points(u, today.withDayOfMonth(1)), "allTimeRanking", rank(all, x -> x.xp, u),
                "weeklyRanking", rank(all, x -> points(x, Store.weekStart(today)), u),
                "monthlyRanking", rank(all, x -> points(x, today.withDayOfMonth(1)), u),
                "tsFriends", Store.iso(s.now()), "user", feedUser(s, u, me));
    }

    static int points(Store.User u, LocalDate since) {
        return u.points.stream().filter(p -> !Store.day(p.time).isBefore(since)).mapToInt(p -> p.points).sum();
    }

    private static int rank(java.util.List<Store.User> all, java.util.function.ToIntFunction<Store.User> f, Store.User u) {
        int mine = f.applyAsInt(u);
        return 1 + (int) all.stream().filter(x -> f.applyAsInt(x) > mine).count();
    }

    /** BupaUserGoal for the week that holds the given day. */
    static JsonObject userGoal(Store s, Store.UserGoal g, LocalDate day) {
        Store.Category c = s.goalCategory(g);
        String name = s.goal(g.goal).map(x -> x.custom).orElse(false) && c.id == 5 ? "CustomDefault" : c.name;
        return o("ugid", Store.ugid(g, day), "gid", g.goal, "goalId", g.goal, "usgid", g.usgid,
                "eventsCompleted", s.doneInWeek(g, day), "requiredEvents", g.target, "goalTarget", g.target,
                "completeToday", g.done.contains(day.toString()) ? 1 : 0, "gfid", g.gfid, "order", g.order,
                "displayOrder", g.order, "goalCategory", name, "category", name, "goalCategoryId", c.id,
                "currentStreak", s.streak(g, day), "maxStreak", s.maxStreak(g), "description", s.goalText(g),
                "privacyTeamIDs", g.privacyTeamIds, "isPrivate", g.isPrivate, "createdByAdmin", g.createdByAdmin);
    }

    /** UserTeam, for the signed-in user. */
    static JsonObject team(Store s, Store.Team t, Store.User me) {
        Store.Company c = s.company(t.company).orElse(null);
        return o("id", t.id, "name", t.name, "companyKey", t.company, "memberCount", s.teamMembers(t.id).size(),
                "newMessageCount", 0, "isCurrent", me.currentTeam != null && me.currentTeam == t.id,
                "isAdmin", t.admin == me.id, "initial", t.name.substring(0, 1).toUpperCase(),
                "initialBackgroundColour", t.colour, "trainerEnabled", c != null && c.trainerEnabled,
                "callNurseEnabled", c != null && c.callNurseEnabled, "eapEnabled", c != null && c.eapEnabled,
                "socialProviderID", c == null ? 0 : c.socialNetwork, "evdeDexJWTtoken", me.token,
                "teamType", t.type, "pin", t.pin, "groupChallengeInviteDisabled", false,
                "eapPhoneNumber", c == null ? null : c.eapPhoneNumber, "eapURL", c == null ? null : c.eapURL,
                "healthToolsEnabled", c != null && c.healthToolsEnabled);
    }
}
