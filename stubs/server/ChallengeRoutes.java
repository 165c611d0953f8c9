// Stand-in for the app's backend, which can't be had: friend challenges, the company campaign
// (corporate challenge) with its teams, and the company teams a user joins, creates and leaves.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import server.BackendServer.ApiError;
import server.BackendServer.Req;

import static server.BackendServer.route;
import static server.Json.o;

final class ChallengeRoutes {

    /** Trigger ids: a time limit in days (left) or a target to reach first (right). */
    static final int TIME_LIMIT = 2, TARGET = 1;
    private static final long SYNC_WINDOW = 86_400_000L;

    private ChallengeRoutes() {
    }

    static void register() {
        route("GET", "api/challenges/GetChallengeTypes", (r, s) -> IntStream.range(0, s.challengeTypes.size()).mapToObj(i -> {
            Store.ChallengeType t = s.challengeTypes.get(i);
            return o("id", t.id, "name", t.name, "leftTrigger", TIME_LIMIT, "rightTrigger", TARGET,
                    "unitDescription", t.unitDescription, "displayOrder", i + 1, "units", t.units.stream()
                            .map(u -> o("id", u.id, "displayUnit", u.displayUnit, "actualUnit", u.actualUnit, "challengeTypeID", t.id))
                            .collect(Collectors.toList()));
        }).collect(Collectors.toList()));
        route("POST", "api/challenges/CreateNewChallenge", (r, s) -> {
            JsonObject b = IdentityRoutes.body(r);
            Store.User me = s.userByKey(IdentityRoutes.str(b, "userKey")).orElseThrow(() -> new ApiError(401, "-401", "Unknown user"));
            Store.Challenge c = new Store.Challenge();
            c.id = s.challenges.stream().mapToLong(x -> x.id).max().orElse(200) + 1;
            c.creator = me.id;
            c.name = IdentityRoutes.str(b, "name") == null ? "" : IdentityRoutes.str(b, "name").trim();
            c.activity = inner(b, "type");
            c.trigger = (int) inner(b, "trigger");
            long amount = b.has("targetUnit") ? b.get("targetUnit").getAsLong() : 0;
            if (s.challengeTypes.stream().noneMatch(t -> t.id == c.activity) || (c.trigger != TIME_LIMIT && c.trigger != TARGET)
                    || amount < 0 || (c.trigger == TARGET && amount == 0)) {
                throw new ApiError(400, "-1", "Choose a challenge type, a trigger and a target.");
            }
            c.days = c.trigger == TIME_LIMIT ? (int) amount : 0;
            c.target = c.trigger == TARGET ? (int) amount : 0;
            c.created = Store.iso(s.now());
            c.createdAt = s.now();
            c.viewedBy.add(me.id);
            List<Long> ids = new ArrayList<>();
            if (b.has("users") && b.get("users").isJsonArray()) {
                b.getAsJsonArray("users").forEach(e -> ids.add(e.getAsLong()));
            }
            if (b.has("IsSelectAllFriends") && b.get("IsSelectAllFriends").getAsBoolean()) {
                s.friendsOf(me.id).forEach(u -> ids.add(u.id));
            }
            if (b.has("IsSelectAllTeam") && b.get("IsSelectAllTeam").getAsBoolean() && me.currentTeam != null) {
                s.teamMembers(me.currentTeam).forEach(u -> ids.add(u.id));
            }
            join(s, c, me.id);
            ids.forEach(id -> join(s, c, id));
            if (c.members.size() < 2) {
                throw new ApiError(400, "-1", "Pick at least one person to challenge.");
            }
            s.challenges.add(c);
            c.members.stream().filter(m -> m.user != me.id).forEach(m -> s.addMessage(m.user,
                    me.name() + " challenged you: " + (c.name.isEmpty() ? "a new challenge" : c.name), x -> {
                        x.challenge = c.id;
                        x.origin = 33;
                    }));
            b.addProperty("id", c.id);
            return b;
        });
        route("GET", "api/challenges/GetMyChallengesUnitFormat", (r, s) -> {
            Store.User me = r.user(s);
            List<Store.Challenge> mine = s.challenges.stream().filter(c -> member(c, me.id) != null)
                    .sorted(Comparator.comparingLong((Store.Challenge c) -> c.createdAt).reversed()).collect(Collectors.toList());
            return IntStream.range(0, mine.size()).mapToObj(i -> {
                JsonObject j = challenge(s, mine.get(i), me);
                j.addProperty("displayOrder", i + 1);
                j.add("users", Json.a(ranked(s, mine.get(i), me, "myChallengeID")));
                return j;
            }).collect(Collectors.toList());
        });
        route("GET", "api/challenges/GetChallengeDetailsUnitFormatOverview", (r, s) -> {
            Store.User me = r.user(s);
            Store.Challenge c = mine(s, r, me);
            c.viewedBy.add(me.id);
            JsonObject j = challenge(s, c, me);
            int days = (int) Math.max(1, Math.min(7, (Math.min(s.now(), end(c, s)) - c.createdAt) / 86_400_000L + 1));
            double avg = c.members.stream().mapToDouble(m -> m.score).average().orElse(0);
            double mineScore = member(c, me.id).score;
            j.addProperty("usersScore", mineScore);
            j.addProperty("userChartPoints", csv(days, mineScore));
            j.addProperty("avgChartPoints", csv(days, avg));
            // The x labels are days of the week, as indexes from Sunday (0) to Saturday (6).
            j.addProperty("xAxis", IntStream.range(0, days).mapToObj(d -> String.valueOf(Store.day(c.createdAt).plusDays(d)
                    .getDayOfWeek().getValue() % 7)).collect(Collectors.joining(",")));
            j.addProperty("tsSyncDate", Store.iso(s.now()));
            j.add("users", Json.a(ranked(s, c, me, "challengeDetailsID")));
            return j;
        });
        route("GET", "api/challenges/GetChallengeLeaderboard", (r, s) -> {
            Store.User me = r.user(s);
            Store.Challenge c = mine(s, r, me);
            List<JsonObject> rows = ranked(s, c, me, "challengeDetailsID");
            // fromPosition counts from 1 here (ChallengeDetailsActivity asks for 1, 51, 101, ...).
            return o("numUsers", rows.size(), "leaderboard", rows.stream().skip(Math.max(0, r.num("fromPosition", 1) - 1))
                    .limit(r.num("count", 50)).collect(Collectors.toList()));
        });
        route("POST", "api/challenges/AddUsers", (r, s) -> {
            Store.User me = r.user(s);
            Store.Challenge c = mine(s, r, me);
            if (!r.json().isJsonArray()) {
                throw new ApiError(400, "-1", "Expected a list of user ids");
            }
            r.json().getAsJsonArray().forEach(e -> {
                long id = e.getAsLong();
                if (member(c, id) == null && join(s, c, id)) {
                    s.addMessage(id, me.name() + " added you to the challenge " + c.name, x -> {
                        x.challenge = c.id;
                        x.origin = 33;
                    });
                }
            });
            return o("challengeID", c.id, "numUsers", c.members.size());
        });
        route("GET", "api/challenges/LeaveChallenge", (r, s) -> {
            Store.User me = r.user(s);
            Store.Challenge c = mine(s, r, me);
            c.members.removeIf(m -> m.user == me.id);
            return o("challengeID", c.id, "numUsers", c.members.size());
        });
        route("GET", "api/challenges/GetChallengePendingResult", (r, s) -> {
            Store.User me = r.user(s);
            return o("challengeID", s.challenges.stream().filter(c -> member(c, me.id) != null && finished(c, s)
                    && !c.resultSeenBy.contains(me.id)).map(c -> c.id).collect(Collectors.toList()));
        });
        route("GET", "api/challenges/GetChallengeResultUnitFormatted", (r, s) -> {
            Store.User me = r.user(s);
            Store.Challenge c = mine(s, r, me);
            if (!finished(c, s)) {
                throw new ApiError(400, "-1", "The challenge has not finished yet.");
            }
            List<Store.Member> order = sorted(c);
            int place = order.indexOf(member(c, me.id));
            int points = place == 0 ? 100 : 25;
            if (c.resultSeenBy.add(me.id)) {
                s.award(me, points);
                if (place == 0) {
                    s.unlock(me, Store.BADGE_WINNER);
                }
            }
            double total = c.members.stream().mapToDouble(m -> m.score).sum();
            String unit = unit(s, c);
            return o("challengeName", c.name, "pointsGained", points, "totalUnit", (int) member(c, me.id).score,
                    "averageUnit", (int) (total / Math.max(1, c.members.size())),
                    "bannerText", place == 0 ? "You won " + c.name + "!" : "You came " + ordinal(place + 1) + " in " + c.name,
                    "userMessage", place == 0 ? "Champion! Keep it up." : "Great effort, go again?", "challengeUnit", unit,
                    "leaderboard", IntStream.range(0, order.size()).mapToObj(i -> {
                        Store.User u = s.user(order.get(i).user).orElse(me);
                        return o("userName", u.name(), "userImg", Json.image(s, u), "userLevel", s.level(u.xp),
                                "userPosition", i + 1, "currentUser", u.id == me.id, "userUnit", (int) order.get(i).score,
                                "userPoints", i == 0 ? 100 : 25);
                    }).collect(Collectors.toList()));
        });

        route("GET", "api/v3/campaign/user/{userKey}", (r, s) -> {
            Store.User me = r.user(s);
            return s.campaigns.stream().filter(c -> c.company.equalsIgnoreCase(company(s, me)))
                    .map(c -> campaign(s, c, me)).collect(Collectors.toList());
        });
        route("POST", "api/campaign/user/{userKey}", (r, s) -> {
            Store.User me = r.user(s);
            JsonObject b = IdentityRoutes.body(r);
            Store.Campaign c = campaign(s, b.has("campaignId") ? b.get("campaignId").getAsLong() : -1);
            long teamId = b.has("campaignTeamId") ? b.get("campaignTeamId").getAsLong() : -1;
            if (c.teams.stream().noneMatch(t -> t.id == teamId)) {
                throw new ApiError(404, "-1", "No such campaign team");
            }
            Store.Member m = member(c, me);
            if (m == null) {
                m = new Store.Member();
                m.user = me.id;
                c.members.add(m);
                s.addEvent(me, "campaign", me.firstName + " joined " + c.name, 0, e -> e.campaign = c.id);
            }
            m.team = teamId;
            return campaign(s, c, me);
        });
        route("GET", "api/campaigns/{campaignID}/teams", (r, s) -> {
            Store.Campaign c = campaign(s, r.num("campaignID"));
            return teamRows(c).stream().map(t -> teamRow(s, c, t, "campaignTeamId")).collect(Collectors.toList());
        });
        route("GET", "api/campaign/{campaignID}/user/{userKey}/MyteamLeaderboard", (r, s) -> {
            Store.User me = r.user(s);
            Store.Campaign c = campaign(s, r.num("campaignID"));
            Store.Member mine = joined(c, me);
            List<JsonObject> rows = memberRows(s, c, me, mine.team);
            return o("me", rows.stream().filter(j -> j.get("isMe").getAsBoolean()).findFirst().orElse(null),
                    "userLeaderboard", rows.stream().skip(r.num("fromPosition", 0)).limit(r.num("count", 50)).collect(Collectors.toList()));
        });
        route("GET", "api/campaignTeam/{campaignTeamId}/user/{userKey}/members", (r, s) -> {
            Store.User me = r.user(s);
            long team = r.num("campaignTeamId");
            Store.Campaign c = Store.find(s.campaigns, x -> x.teams.stream().anyMatch(t -> t.id == team))
                    .orElseThrow(() -> new ApiError(404, "-1", "No such campaign team"));
            return memberRows(s, c, me, team).stream().skip(r.num("fromPosition", 0)).limit(r.num("count", 50))
                    .collect(Collectors.toList());
        });
        route("GET", "api/campaign/{campaignID}/user/{userKey}/topTeamsLeaderboard", (r, s) -> {
            Store.User me = r.user(s);
            Store.Campaign c = campaign(s, r.num("campaignID"));
            Store.Member mine = joined(c, me);
            List<JsonObject> rows = teamRows(c).stream().map(t -> teamRow(s, c, t, "campaignTeamId")).collect(Collectors.toList());
            return o("myTeam", rows.stream().filter(j -> j.get("campaignTeamId").getAsLong() == mine.team).findFirst().orElse(null),
                    "leaderboard", rows);
        });
        route("GET", "api/campaign/{campaignID}/user/{userKey}/chart", (r, s) -> {
            Store.User me = r.user(s);
            Store.Campaign c = campaign(s, r.num("campaignID"));
            Store.Member mine = joined(c, me);
            int days = c.members.stream().mapToInt(m -> m.daily.size()).max().orElse(0);
            List<Double> avg = IntStream.range(0, days).mapToObj(i -> c.members.stream().filter(m -> i < m.daily.size())
                    .mapToDouble(m -> m.daily.get(i)).average().orElse(0)).collect(Collectors.toList());
            List<Double> my = IntStream.range(0, days).mapToObj(i -> i < mine.daily.size() ? mine.daily.get(i) : 0.0)
                    .collect(Collectors.toList());
            List<String> labels = IntStream.range(0, days).mapToObj(i -> Store.day(s.now()).minusDays(days - 1 - i)
                    .getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH)).collect(Collectors.toList());
            return o("myScores", my, "averageScores", avg, "xLabels", labels);
        });
        route("GET", "api/campaigns/CampaignPendingResult", (r, s) -> {
            Store.User me = r.user(s);
            return s.campaigns.stream().filter(c -> c.endsAt < s.now() && member(c, me) != null && !c.resultSeenBy.contains(me.id))
                    .map(c -> c.id).collect(Collectors.toList());
        });
        route("GET", "api/campaigns/GetCampaignResults", (r, s) -> {
            Store.User me = r.user(s);
            Store.Campaign c = campaign(s, r.num("campaignID"));
            Store.Member mine = joined(c, me);
            c.resultSeenBy.add(me.id);
            List<Store.CampaignTeam> teams = teamRows(c);
            Store.Member best = c.members.stream().max(Comparator.comparingDouble(m -> m.score)).orElse(mine);
            Store.User top = s.user(best.user).orElse(me);
            double total = c.members.stream().mapToDouble(m -> m.score).sum();
            return o("leaderboard", IntStream.range(0, teams.size()).mapToObj(i -> o("position", i + 1, "name", teams.get(i).name,
                    "score", (int) teamScore(c, teams.get(i).id), "isMine", teams.get(i).id == mine.team)).limit(10).collect(Collectors.toList()),
                    "campaignId", c.id, "myTeamWP", (int) teamScore(c, mine.team), "averageScore", (int) (total / c.members.size()),
                    "totalUsers", c.members.size(), "myScore", (int) mine.score, "myUserID", me.id, "myUserName", me.name(),
                    "myImg", Json.image(s, me), "highestScore", (int) best.score, "highestUserID", top.id,
                    "highestUserName", top.name(), "highestUserImg", Json.image(s, top), "displayUnit", c.unitLabel,
                    "progress", (long) total, "target", c.target,
                    "top10", teams.stream().limit(10).anyMatch(t -> t.id == mine.team));
        });

        route("GET", "api/company/UsersTeams", (r, s) -> teams(s, r.user(s)));
        route("GET", "api/company/JoinTeam", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = Store.find(s.teams, x -> x.pin.equals(r.need("teamPin").trim()))
                    .orElseThrow(() -> new ApiError(404, "-2", "No team has that PIN."));
            if (!me.teams.contains(t.id)) {
                me.teams.add(t.id);
            }
            me.currentTeam = t.id;
            me.company = t.company;
            s.teamInvites.removeIf(i -> i.to == me.id && i.team == t.id);
            return teams(s, me);
        });
        route("GET", "api/company/SwitchTeam", (r, s) -> {
            Store.User me = r.user(s);
            long id = r.num("toTeamID");
            Store.Team t = s.team(id).filter(x -> me.teams.contains(x.id))
                    .orElseThrow(() -> new ApiError(404, "-1", "You are not in that team."));
            me.currentTeam = t.id;
            me.company = t.company;
            return Json.user(s, me);
        });
        route("GET", "api/company/CheckTeam", (r, s) -> {
            checkNewTeam(s, IdentityRoutes.company(s, r.company).key, r.str("teamName"), r.str("teamPin"));
            return o("teamName", r.str("teamName"), "available", true);
        });
        route("POST", "api/company/CreateTeam", (r, s) -> {
            JsonObject b = IdentityRoutes.body(r);
            Store.User me = s.userByKey(IdentityRoutes.str(b, "userKey")).orElseThrow(() -> new ApiError(401, "-401", "Unknown user"));
            String company = r.company != null && s.company(r.company).isPresent() ? r.company : me.company;
            String name = IdentityRoutes.str(b, "teamName"), pin = IdentityRoutes.str(b, "teamPin");
            checkNewTeam(s, company, name, pin);
            Store.Team t = new Store.Team();
            t.id = s.teams.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
            t.name = name.trim();
            t.pin = pin.trim();
            t.company = s.company(company).map(c -> c.key).orElse(me.company);
            t.admin = me.id;
            t.type = IdentityRoutes.str(b, "firstAnswer") == null ? "Group" : IdentityRoutes.str(b, "firstAnswer");
            t.secondAnswer = IdentityRoutes.str(b, "secondAnswer");
            t.colour = "0079C8";
            s.teams.add(t);
            me.teams.add(t.id);
            me.currentTeam = t.id;
            me.company = t.company;
            return teams(s, me);
        });
        route("GET", "api/company/LeaveTeam", (r, s) -> {
            Store.User me = r.user(s);
            if (me.currentTeam == null) {
                throw new ApiError(400, "-1", "You are not in a team.");
            }
            me.teams.remove(me.currentTeam);
            me.currentTeam = me.teams.isEmpty() ? null : me.teams.get(0);
            return teams(s, me);
        });
        route("GET", "api/company/RemoveMemberFromTeam", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = currentTeam(s, me);
            if (t.admin != me.id) {
                throw new ApiError(403, "-1", "Only the team's admin can remove members.");
            }
            Store.User other = SocialRoutes.other(r, s, "memberID");
            if (!other.teams.remove(t.id)) {
                throw new ApiError(404, "-1", other.firstName + " is not in " + t.name + ".");
            }
            if (Long.valueOf(t.id).equals(other.currentTeam)) {
                other.currentTeam = other.teams.isEmpty() ? null : other.teams.get(0);
            }
            return o("teamId", t.id, "memberCount", s.teamMembers(t.id).size());
        });
        route("GET", "api/company/GetTeamInvites", (r, s) -> {
            Store.User me = r.user(s);
            return s.teamInvites.stream().filter(i -> i.to == me.id).map(i -> {
                Store.User from = s.user(i.from).orElse(me);
                Store.Team t = s.team(i.team).orElse(null);
                return o("inviteId", i.id, "name", from.name(), "profileImageUrl", Json.image(s, from),
                        "teamName", t == null ? "" : t.name, "teamPin", t == null ? "" : t.pin);
            }).collect(Collectors.toList());
        });
        route("GET", "api/company/RejectTeamInvite", (r, s) -> {
            Store.User me = r.user(s);
            long id = r.num("inviteID");
            if (!s.teamInvites.removeIf(i -> i.id == id && i.to == me.id)) {
                throw new ApiError(404, "-1", "No such invite");
            }
            return o("inviteId", id, "rejected", true);
        });
        route("GET", "api/company/AddUserTeamInvite", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = currentTeam(s, me);
            List<Long> sent = new ArrayList<>();
            for (String part : r.need("toUserIdString").replaceAll("[\\[\\]\"\\s]", "").split("[,;]")) {
                long id = part.isEmpty() ? -1 : Long.parseLong(part);
                if (s.user(id).isPresent() && status(s, t, s.user(id).get()) == 0) {
                    Store.TeamInvite i = new Store.TeamInvite();
                    i.id = s.id();
                    i.from = me.id;
                    i.to = id;
                    i.team = t.id;
                    s.teamInvites.add(i);
                    sent.add(id);
                }
            }
            return o("teamId", t.id, "invited", sent);
        });
        route("GET", "api/company/GetAllTeamMembers", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = currentTeam(s, me);
            return SocialRoutes.page(s.teamMembers(t.id).stream().filter(u -> u.id != me.id), r, "position")
                    .map(u -> o("name", u.name(), "userId", u.id, "imageURL", Json.image(s, u), "level", s.level(u.xp),
                            "requestStatus", s.requestStatus(me, u))).collect(Collectors.toList());
        });
        route("GET", "api/company/InviteSearch", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = currentTeam(s, me);
            String term = r.str("searchTerm") == null ? "" : r.str("searchTerm").trim().toLowerCase(Locale.ROOT);
            return SocialRoutes.page(s.users.stream().filter(u -> u.id != me.id && u.company.equals(t.company)
                    && u.name().toLowerCase(Locale.ROOT).contains(term)), r, "position")
                    .map(u -> invitee(s, t, me, u)).collect(Collectors.toList());
        });
        route("GET", "api/company/GetFriendsForInvite", (r, s) -> {
            Store.User me = r.user(s);
            Store.Team t = currentTeam(s, me);
            return s.friendsOf(me.id).stream().map(u -> invitee(s, t, me, u)).collect(Collectors.toList());
        });
    }

    // ---------------------------------------------------------------- friend challenges

    private static long inner(JsonObject b, String name) {
        if (!b.has(name) || !b.get(name).isJsonObject()) {
            return -1;
        }
        String v = IdentityRoutes.str(b.getAsJsonObject(name), "ID");
        return v == null ? -1 : Long.parseLong(v);
    }

    private static boolean join(Store s, Store.Challenge c, long user) {
        if (member(c, user) != null || !s.user(user).isPresent()) {
            return false;
        }
        Store.Member m = new Store.Member();
        m.user = user;
        c.members.add(m);
        return true;
    }

    static Store.Member member(Store.Challenge c, long user) {
        return c.members.stream().filter(m -> m.user == user).findFirst().orElse(null);
    }

    private static Store.Challenge mine(Store s, Req r, Store.User me) {
        long id = r.num("challengeID");
        Store.Challenge c = Store.find(s.challenges, x -> x.id == id).orElseThrow(() -> new ApiError(404, "-1", "No challenge " + id));
        if (member(c, me.id) == null) {
            throw new ApiError(403, "-1", "You are not in this challenge.");
        }
        return c;
    }

    private static long end(Store.Challenge c, Store s) {
        return c.trigger == TIME_LIMIT && c.days > 0 ? c.createdAt + c.days * 86_400_000L : Long.MAX_VALUE;
    }

    private static boolean finished(Store.Challenge c, Store s) {
        return c.trigger == TIME_LIMIT ? end(c, s) <= s.now() : c.members.stream().anyMatch(m -> m.score >= c.target);
    }

    private static List<Store.Member> sorted(Store.Challenge c) {
        return c.members.stream().sorted(Comparator.comparingDouble((Store.Member m) -> m.score).reversed()).collect(Collectors.toList());
    }

    private static String unit(Store s, Store.Challenge c) {
        return new String[]{"steps", "km", "km", "m"}[(int) Math.max(0, Math.min(3, c.activity - 1))];
    }

    /** Challenge (my challenges list) and the common part of ChallengeDetails. */
    private static JsonObject challenge(Store s, Store.Challenge c, Store.User me) {
        boolean done = finished(c, s);
        long end = end(c, s);
        Store.User creator = s.user(c.creator).orElse(me);
        long sync = done && end != Long.MAX_VALUE ? Math.max(0, (end + SYNC_WINDOW - s.now()) / 1000) : 0;
        return o("id", c.id, "name", c.name.isEmpty() ? s.challengeTypes.stream().filter(t -> t.id == c.activity)
                        .map(t -> t.name + " challenge").findFirst().orElse("Challenge") : c.name,
                "viewed", c.viewedBy.contains(me.id), "numUsers", c.members.size(),
                "timeLeft", end == Long.MAX_VALUE ? 0 : Math.max(0, (end - s.now()) / 1000), "target", c.target,
                "displayUnit", unit(s, c), "tsEnded", end == Long.MAX_VALUE ? null : Store.iso(end), "type", c.trigger,
                "syncTime", sync, "finished", done ? 2 : 1,
                "createdByText", creator.id == me.id ? "You created this challenge" : "Challenged by " + creator.name(),
                "tsCreated", Store.iso(c.createdAt), "tsSyncDate", Store.iso(s.now()),
                "isInfinite", c.trigger == TIME_LIMIT && c.days == 0);
    }

    /** MyChallengesUsers / ChallengeDetailsUser rows; ids are unique per challenge and user. */
    private static List<JsonObject> ranked(Store s, Store.Challenge c, Store.User me, String parentKey) {
        List<Store.Member> order = sorted(c);
        return IntStream.range(0, order.size()).mapToObj(i -> {
            Store.User u = s.user(order.get(i).user).orElse(me);
            return o("id", c.id * 100_000 + u.id, "position", i + 1, "score", order.get(i).score, "isMe", u.id == me.id,
                    "level", s.level(u.xp), "userID", u.id, "name", u.name(), "imageURL", Json.image(s, u), parentKey, c.id);
        }).collect(Collectors.toList());
    }

    private static String csv(int days, double total) {
        return IntStream.rangeClosed(1, days).mapToObj(d -> String.valueOf(Math.round(total * d / days))).collect(Collectors.joining(","));
    }

    private static String ordinal(int n) {
        return n + (n % 100 >= 11 && n % 100 <= 13 ? "th" : new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"}[n % 10]);
    }

    // ---------------------------------------------------------------- campaigns

    private static Store.Campaign campaign(Store s, long id) {
        return Store.find(s.campaigns, c -> c.id == id).orElseThrow(() -> new ApiError(404, "-1", "No campaign " + id));
    }

    static Store.Member member(Store.Campaign c, Store.User u) {
        return c.members.stream().filter(m -> m.user == u.id).findFirst().orElse(null);
    }

    private static Store.Member joined(Store.Campaign c, Store.User u) {
        Store.Member m = member(c, u);
        if (m == null) {
            throw new ApiError(403, "-1", "Join a team in " + c.name + " first.");
        }
        return m;
    }

    private static String company(Store s, Store.User u) {
        return u.currentTeam == null ? u.company : s.team(u.currentTeam).map(t -> t.company).orElse(u.company);
    }

    /** BupaCampaignInfo (with WelcomeBackCampaign's extra keys). */
    static JsonObject campaign(Store s, Store.Campaign c, Store.User me) {
        Store.Member m = member(c, me);
        long total = (long) c.members.stream().mapToDouble(x -> x.score).sum();
        boolean over = c.endsAt < s.now() || total >= c.target;
        String icon = s.baseUrl + "/" + c.company + "/api/campaign/" + c.id + "/image/icon";
        return o("campaignId", c.id, "id", c.id, "name", c.name, "shortDescription", c.shortDescription,
                "longDescription", c.longDescription, "endDate", Store.iso(c.endsAt), "target", c.target,
                "joinedUserCount", c.members.size(), "userJoined", m != null, "progress", total,
                "status", over ? "Complete" : "Active", "myUnits", m == null ? 0 : (long) m.score,
                "challengeUnitLabel", c.unitLabel, "myProgress", m == null ? 0 : (long) teamScore(c, m.team),
                "campaignEventTypeID", c.eventTypeId, "campaignEndingId", c.endingId,
                "altDisplayValue", String.format(Locale.ENGLISH, "%,d of %,d %s", total, c.target, c.unitLabel),
                "colour", c.colour, "goalCategoryID", c.goalCategoryId, "url", c.url,
                "bannerImageUrl", icon, "eventFeedIconUrl", icon);
    }

    private static double teamScore(Store.Campaign c, long team) {
        return c.members.stream().filter(m -> m.team == team).mapToDouble(m -> m.score).sum();
    }

    private static List<Store.CampaignTeam> teamRows(Store.Campaign c) {
        return c.teams.stream().sorted(Comparator.comparingDouble((Store.CampaignTeam t) -> teamScore(c, t.id)).reversed())
                .collect(Collectors.toList());
    }

    /** BupaCampaignTeam / CampaignTeams (whose id travels as campaignTeamId). */
    private static JsonObject teamRow(Store s, Store.Campaign c, Store.CampaignTeam t, String idKey) {
        Store.Company company = s.company(c.company).orElse(s.companies.get(0));
        return o(idKey, t.id, "teamName", t.name, "companyId", s.companies.indexOf(company) + 1, "campaignId", c.id,
                "score", (long) teamScore(c, t.id), "leaderboardPosition", teamRows(c).indexOf(t) + 1,
                "memberCount", c.members.stream().filter(m -> m.team == t.id).count());
    }

    /** BupaCampaignTeamMemberLeaderboard / CampaignTeamMemberLeaderboard: the user id travels as "userKey". */
    private static List<JsonObject> memberRows(Store s, Store.Campaign c, Store.User me, long team) {
        String teamName = c.teams.stream().filter(t -> t.id == team).map(t -> t.name).findFirst().orElse("");
        List<Store.Member> order = c.members.stream().filter(m -> m.team == team)
                .sorted(Comparator.comparingDouble((Store.Member m) -> m.score).reversed()).collect(Collectors.toList());
        return IntStream.range(0, order.size()).mapToObj(i -> {
            Store.User u = s.user(order.get(i).user).orElse(me);
            return o("userKey", u.id, "name", u.name(), "userLevel", s.level(u.xp), "profileImageUrl", Json.image(s, u),
                    "score", (long) order.get(i).score, "teamName", teamName, "leaderboardPosition", i + 1,
                    "isMe", u.id == me.id, "teamId", team);
        }).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- company teams

    private static List<JsonObject> teams(Store s, Store.User me) {
        return me.teams.stream().map(id -> s.team(id).orElse(null)).filter(t -> t != null)
                .map(t -> Json.team(s, t, me)).collect(Collectors.toList());
    }

    private static Store.Team currentTeam(Store s, Store.User me) {
        return s.team(me.currentTeam == null ? -1 : me.currentTeam).orElseThrow(() -> new ApiError(400, "-1", "You are not in a team."));
    }

    private static void checkNewTeam(Store s, String company, String name, String pin) {
        if (name == null || name.trim().length() < 3) {
            throw new ApiError(400, "-1", "Team names need at least 3 characters.");
        }
        if (s.teams.stream().anyMatch(t -> t.company.equalsIgnoreCase(company) && t.name.equalsIgnoreCase(name.trim()))) {
            throw new ApiError(400, "-1", "A team called " + name.trim() + " already exists.");
        }
        if (pin == null || !pin.trim().matches("\\d{4,8}")) {
            throw new ApiError(400, "-2", "PINs are 4 to 8 digits.");
        }
        if (s.teams.stream().anyMatch(t -> t.pin.equals(pin.trim()))) {
            throw new ApiError(400, "-2", "That PIN is taken, please pick another.");
        }
    }

    /** 1 already in the team, 2 already invited, 0 can be invited (InviteUser.status). */
    private static int status(Store s, Store.Team t, Store.User u) {
        if (u.teams.contains(t.id)) {
            return 1;
        }
        return s.teamInvites.stream().anyMatch(i -> i.to == u.id && i.team == t.id) ? 2 : 0;
    }

    private static JsonObject invitee(Store s, Store.Team t, Store.User me, Store.User u) {
        long mutual = u.teams.stream().filter(me.teams::contains).count();
        return o("userId", u.id, "name", u.name(), "profileImageUrl", Json.image(s, u), "mutualTeams", mutual,
                "status", status(s, t, u));
    }
}
