// Stand-in for the app's backend, which can't be had: goal catalogue, the user's goals (create,
// edit, complete, delete, archives), banners, personalised goals, points charts, levels, badges.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import server.BackendServer.ApiError;
import server.BackendServer.Req;

import static server.BackendServer.route;
import static server.Json.o;

final class GoalRoutes {

    private GoalRoutes() {
    }

    static void register() {
        route("GET", "api/GoalCategories", (r, s) -> s.goals.stream()
                .filter(g -> "all".equalsIgnoreCase(r.str("id")) || r.str("id") == null || String.valueOf(g.category).equals(r.str("id")))
                .map(g -> goal(s, g)).collect(Collectors.toList()));
        route("GET", "api/V2/GoalCategories", (r, s) -> s.goalCategories.stream().map(c -> o("id", c.id,
                "goalCategoryName", c.name, "name", c.name, "description", c.description, "display", c.display,
                "dailyLimit", c.dailyLimit)).collect(Collectors.toList()));
        route("GET", "api/goals/categories/custom", (r, s) -> s.goals.stream().filter(g -> g.custom).map(g -> {
            JsonObject j = goal(s, g);
            j.addProperty("id", g.category);
            return j;
        }).collect(Collectors.toList()));
        route("GET", "api/goals/categories/popular", (r, s) -> s.goals.stream().filter(g -> g.popular)
                .map(g -> goal(s, g)).collect(Collectors.toList()));
        route("GET", "api/goals/categories/{id}", (r, s) -> {
            long cat = r.num("id");
            return s.goals.stream().filter(g -> cat == 6 ? g.popular : g.category == cat).map(g -> goal(s, g))
                    .collect(Collectors.toList());
        });

        route("GET", "api/goals/user/{userKey}", (r, s) -> goalsOn(s, r.user(s), date(r)));
        route("POST", "api/goals/create", (r, s) -> {
            JsonObject b = IdentityRoutes.body(r);
            Store.User u = bodyUser(r, s, b);
            Store.Goal goal = s.goal(integer(b, "goalId", -1)).orElseThrow(() -> new ApiError(400, "-1", "Unknown goal"));
            String text = goal.custom ? IdentityRoutes.str(b, "text") : null;
            if (goal.custom && (text == null || text.trim().isEmpty())) {
                throw new ApiError(400, "7", "Please describe your goal.");
            }
            boolean dup = s.goalsOf(u.id).stream().anyMatch(g -> g.goal == goal.id && (!goal.custom || text.trim().equalsIgnoreCase(g.text)));
            if (dup) {
                throw new ApiError(400, "8", "You already have this goal.");
            }
            Store.UserGoal g = new Store.UserGoal();
            g.usgid = s.userGoals.stream().mapToInt(x -> x.usgid).max().orElse(100) + 1;
            g.user = u.id;
            g.goal = goal.id;
            g.text = text == null ? null : text.trim();
            g.created = Store.day(s.now()).toString();
            g.order = s.goalsOf(u.id).stream().mapToInt(x -> x.order).max().orElse(0) + 1;
            edit(g, b);
            s.userGoals.add(g);
            s.unlock(u, Store.BADGE_FIRST_GOAL);
            return goalsOn(s, u, Store.day(s.now()));
        });
        route("POST", "api/goals/edit", (r, s) -> {
            JsonObject b = IdentityRoutes.body(r);
            Store.User u = bodyUser(r, s, b);
            Store.UserGoal g = userGoal(s, u, integer(b, "userSelectedGoalId", -1));
            String text = IdentityRoutes.str(b, "text");
            if (s.goal(g.goal).map(x -> x.custom).orElse(false) && text != null && !text.trim().isEmpty()) {
                g.text = text.trim();
            }
            edit(g, b);
            return goalsOn(s, u, Store.day(s.now()));
        });
        route("GET", "api/goals/delete/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            s.userGoals.remove(userGoal(s, u, (int) r.num("id")));
            return goalsOn(s, u, Store.day(s.now()));
        });
        route("GET", "api/goals/CompleteTaskWithUSGID/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            Store.UserGoal g = userGoal(s, u, (int) r.num("id"));
            LocalDate day = date(r);
            if (day.isAfter(Store.day(s.now()))) {
                throw new ApiError(400, "9", "Goals can't be completed in the future.");
            }
            if (g.done.add(day.toString())) {
                complete(s, u, g, day);
            }
            return goalsOn(s, u, day);
        });
        route("GET", "api/goals/weekGoals/{userKey}", (r, s) -> archive(s, r.user(s), false));
        route("GET", "api/goals/weekEvents/{userKey}", (r, s) -> archive(s, r.user(s), true));
        route("GET", "api/goals/banner/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            // Newest first: the app shows the first, the banner of the goal just completed.
            List<JsonObject> out = new ArrayList<>(u.banners);
            Collections.reverse(out);
            u.banners.clear();
            return out;
        });
        route("POST", "api/goals/OnboardingCompleted", (r, s) -> {
            Store.User u = r.user(s);
            s.award(u, 10);
            return o("campaignEventTypeID", 0, "ugbid", 0, "xp", 10, "gcid", 0, "goalCategory", "FAKE_GOAL",
                    "goalDescription", "Try out a goal", "goalBannerText", "Nice one " + u.firstName + "! You earned 10 points.",
                    "goalPopupText", "Complete your goals to earn points and level up.");
        });

        route("GET", "api/personalisedgoals/GetInterests/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            return s.interests.stream().map(i -> o("interestID", i.id, "name", i.name, "chosen", u.interests.contains(i.id)))
                    .collect(Collectors.toList());
        });
        route("POST", "api/personalisedgoals/SetUserInterests/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            u.interests = ids(r);
            return u.interests;
        });
        route("GET", "api/personalisedgoals/GetTargets/{userKey}", (r, s) -> targets(s, r.user(s), false));
        route("POST", "api/personalisedgoals/SetUserTargets/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            u.targets = ids(r);
            return u.targets;
        });
        route("GET", "api/personalisedgoals/GetUserTargetsWithGoals/{userKey}", (r, s) -> targets(s, r.user(s), true));

        route("GET", "api/barchart/{period}/{userKey}", (r, s) -> chart(s, r.user(s), r.need("period").toLowerCase(Locale.ROOT)));
        route("GET", "api/level/getlevelpoints", (r, s) -> s.levels.stream()
                .map(l -> o("id", l.level, "level", l.level, "points", l.points)).collect(Collectors.toList()));
        route("GET", "api/badge/all/{userKey}", (r, s) -> badges(s, r.user(s)));
        route("GET", "api/badge/friend/{friendId}", (r, s) -> {
            r.user(s);
            return badges(s, s.user(r.num("friendId")).orElseThrow(() -> new ApiError(404, "-1", "No such user")));
        });
    }

    /** Goal, CustomGoalCategory and BupaGoalCategoryItem in one. */
    private static JsonObject goal(Store s, Store.Goal g) {
        Store.Category c = s.category(g.category);
        return o("id", g.id, "goalId", g.id, "description", g.description, "category", c.name, "goalCategory", c.name,
                "goalCategoryId", c.id, "points", Store.EVENT_POINTS, "completePoints", Store.TARGET_POINTS,
                "streakBonus", 10, "popular", g.popular, "isCustom", g.custom);
    }

    private static LocalDate date(Req r) {
        String d = r.str("date");
        return d == null || d.isEmpty() ? Store.day(System.currentTimeMillis()) : IdentityRoutes.date(new com.google.gson.JsonPrimitive(d));
    }

    private static Store.User bodyUser(Req r, Store s, JsonObject b) {
        String key = IdentityRoutes.str(b, "userKey");
        return key != null ? s.userByKey(key).orElseThrow(() -> new ApiError(401, "-401", "Unknown user")) : r.user(s);
    }

    private static int integer(JsonObject b, String name, int otherwise) {
        String v = IdentityRoutes.str(b, name);
        return v == null ? otherwise : (int) Double.parseDouble(v);
    }

    private static Store.UserGoal userGoal(Store s, Store.User u, int usgid) {
        return Store.find(s.userGoals, g -> g.usgid == usgid && g.user == u.id)
                .orElseThrow(() -> new ApiError(404, "-1", "No such goal"));
    }

    private static void edit(Store.UserGoal g, JsonObject b) {
        int target = integer(b, "goalTarget", g.target > 0 ? g.target : 3);
        g.target = Math.max(1, Math.min(7, target));
        g.gfid = integer(b, "goalFrequencyId", g.gfid);
        if (b.has("isPrivate") && !b.get("isPrivate").isJsonNull()) {
            g.isPrivate = b.get("isPrivate").getAsBoolean();
        }
        if (b.has("privacyTeamIDs") && b.get("privacyTeamIDs").isJsonArray()) {
            g.privacyTeamIds.clear();
            b.getAsJsonArray("privacyTeamIDs").forEach(e -> g.privacyTeamIds.add(e.getAsLong()));
        }
    }

    private static List<JsonObject> goalsOn(Store s, Store.User u, LocalDate day) {
        return s.goalsOf(u.id).stream().filter(g -> !LocalDate.parse(g.created).isAfter(day))
                .map(g -> Json.userGoal(s, g, day)).collect(Collectors.toList());
    }

    /**
     * Points for the day and the weekly target bonus (none past the category's daily limit), a feed
     * event, and a banner with the points earned: with none, the app shows the daily limit pop-up.
     */
    private static void complete(Store s, Store.User u, Store.UserGoal g, LocalDate day) {
        Store.Category c = s.goalCategory(g);
        boolean target = s.doneInWeek(g, day) == g.target;
        boolean capped = s.goalsOf(u.id).stream().filter(x -> s.goalCategory(x) == c && x.done.contains(day.toString())).count() > c.dailyLimit;
        int points = capped ? 0 : Store.EVENT_POINTS + (target ? Store.TARGET_POINTS : 0);
        s.award(u, points);
        s.addEvent(u, "goal", u.firstName + " completed " + s.goalText(g), points, e -> {
            e.goal = g.goal;
            e.isPrivate = g.isPrivate;
        });
        if (c.id == 2) {
            s.unlock(u, Store.BADGE_MINDFUL);
        }
        u.banners.add(o("campaignEventTypeID", 0, "ugbid", s.id(), "xp", points, "gcid", c.id, "goalCategory", c.name,
                "goalDescription", s.goalText(g), "goalBannerText", (target ? "Weekly target reached: " : "Goal completed: ") + s.goalText(g),
                "goalPopupText", capped ? "You have earned all of today's " + c.name + " points. Keep it up tomorrow!"
                        : "You completed " + s.goalText(g) + " " + s.doneInWeek(g, day) + " of " + g.target + " times this week."));
    }

    /** UserGoalArchive rows (or their UserGoalEventArchive days) for this week and the two before it. */
    private static List<JsonObject> archive(Store s, Store.User u, boolean events) {
        LocalDate today = Store.day(s.now());
        List<JsonObject> out = new ArrayList<>();
        for (int w = 2; w >= 0; w--) {
            LocalDate start = Store.weekStart(today).minusWeeks(w);
            LocalDate end = start.plusDays(6);
            LocalDate last = end.isAfter(today) ? today : end;
            for (Store.UserGoal g : s.goalsOf(u.id)) {
                if (LocalDate.parse(g.created).isAfter(last)) {
                    continue;
                }
                int ugid = Store.ugid(g, start);
                if (events) {
                    for (LocalDate d = start; !d.isAfter(last); d = d.plusDays(1)) {
                        out.add(o("eventID", ugid * 10L + d.getDayOfWeek().getValue(), "ugid", ugid,
                                "isComplete", g.done.contains(d.toString()), "forDate", d.toString(), "points", Store.EVENT_POINTS));
                    }
                    continue;
                }
                JsonObject j = Json.userGoal(s, g, last);
                j.addProperty("goalStartDate", start.toString());
                j.addProperty("goalEndDate", end.toString());
                j.addProperty("archiveDate", last.toString());
                j.addProperty("archiveStreak", s.streak(g, last));
                j.addProperty("eventPoints", Store.EVENT_POINTS);
                j.addProperty("goalCompletePoints", Store.TARGET_POINTS);
                j.addProperty("userKey", u.key);
                j.addProperty("popular", s.goal(g.goal).map(x -> x.popular).orElse(false));
                j.addProperty("isCustom", s.goal(g.goal).map(x -> x.custom).orElse(false));
                out.add(j);
            }
        }
        return out;
    }

    private static List<Integer> ids(Req r) {
        JsonElement e = r.json();
        if (!e.isJsonArray()) {
            throw new ApiError(400, "-1", "Expected a list of ids");
        }
        List<Integer> ids = new ArrayList<>();
        e.getAsJsonArray().forEach(x -> ids.add(x.getAsInt()));
        return ids;
    }

    private static List<JsonObject> targets(Store s, Store.User u, boolean chosenOnly) {
        return s.targets.stream().filter(t -> !chosenOnly || u.targets.contains(t.id)).map(t -> o("targetId", t.id,
                "name", t.name, "descriptionHeader", t.header, "descriptionDetailed", t.detail, "backgroundImageUrl", s.baseUrl + "/img/target/" + t.id + ".png",
                "chosen", u.targets.contains(t.id), "goals", t.goals.stream().map(id -> s.goal(id).orElse(null))
                        .filter(g -> g != null).map(g -> o("goalCategoryID", g.category, "goalCategory", s.category(g.category).name,
                                "goalID", g.id, "goalName", g.description,
                                "selectedByUser", s.goalsOf(u.id).stream().anyMatch(x -> x.goal == g.id)))
                        .collect(Collectors.toList()))).collect(Collectors.toList());
    }

    /** BarChartResponse: points per day this week, per week over five weeks, per month over six months. */
    private static JsonObject chart(Store s, Store.User u, String period) {
        LocalDate today = Store.day(s.now());
        List<Double> series = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int n = period.equals("weekly") ? 7 : period.equals("monthly") ? 5 : 6;
        for (int i = n - 1; i >= 0; i--) {
            LocalDate from, to;
            if (period.equals("weekly")) {
                from = today.minusDays(i);
                to = from;
                labels.add(from.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)));
            } else if (period.equals("monthly")) {
                from = Store.weekStart(today).minusWeeks(i);
                to = from.plusDays(6);
                labels.add(from.format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)));
            } else if (period.equals("alltime")) {
                from = today.withDayOfMonth(1).minusMonths(i);
                to = from.plusMonths(1).minusDays(1);
                labels.add(from.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
            } else {
                throw new ApiError(404, "-1", "No chart " + period);
            }
            final LocalDate f = from, t = to;
            series.add((double) u.points.stream().filter(p -> !Store.day(p.time).isBefore(f) && !Store.day(p.time).isAfter(t))
                    .mapToInt(p -> p.points).sum());
        }
        return o("title", period, "series", series, "categories", labels);
    }

    /** BupaUserBadge: every badge, with the user's unlock time where unlocked. */
    private static JsonObject badges(Store s, Store.User u) {
        return o("badges", s.badges.stream().map(b -> {
            Store.Stamp got = u.badges.stream().filter(x -> x.id == b.id).findFirst().orElse(null);
            return o("id", b.id, "badgeImageName", b.image, "label", b.label, "longDescription", b.longDescription,
                    "name", b.name, "rewardScreenText", b.rewardScreenText, "isUnlocked", got != null, "xpPoints", b.xp,
                    "category", b.category, "tsUnlocked", got == null ? null : Store.iso(got.time),
                    "tsUnlockedAsDate", got == null ? null : Store.iso(got.time));
        }).collect(Collectors.toList()));
    }
}
