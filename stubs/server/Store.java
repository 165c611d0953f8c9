// Stand-in for the app's backend, which can't be had: the in-memory store behind the routes,
// seeded from data.json (see BackendServer).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Everything the server knows. All access happens while holding the store's monitor. */
final class Store {

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final int EVENT_POINTS = 20, TARGET_POINTS = 50;
    static final long BADGE_FIRST_GOAL = 1, BADGE_SOCIAL = 3, BADGE_MINDFUL = 4, BADGE_WINNER = 5, BADGE_MOTIVATOR = 6;

    static final class Company { String key, name, authKey, eapURL, eapPhoneNumber, warningTitle, warningMessage;
        int socialNetwork; boolean callNurseEnabled, eapEnabled, trainerEnabled, healthToolsEnabled; }
    static final class Info { String dateOfBirth; int genderId, height; double weight; }
    static final class Stamp { long id; int points; String at; transient long time; }
    static final class User {
        long id; String key, email, password, firstName, lastName, company; boolean poi, contactConsent, sleepPrivate;
        int xp; Long currentTeam, stepsProvider; Info info = new Info();
        List<Long> teams = new ArrayList<>(), following = new ArrayList<>(), connectedApps = new ArrayList<>();
        List<Integer> interests = new ArrayList<>(), targets = new ArrayList<>();
        List<String> contacts = new ArrayList<>();
        Map<String, String> socialIds = new HashMap<>();
        List<Stamp> badges = new ArrayList<>(), points = new ArrayList<>();
        transient String token, pushToken; transient byte[] image; transient int state, provider = 1;
        transient List<JsonObject> banners = new ArrayList<>();
        transient Set<Long> seenNews = new LinkedHashSet<>();
        transient List<String> log = new ArrayList<>();
        String name() { return (firstName + " " + lastName).trim(); }
    }
    static final class Request { long from, to; }
    static final class Level { int level, points; }
    static final class Category { int id, dailyLimit; String name, description; boolean display; }
    static final class Goal { int id, category; String description; boolean popular, custom; }
    static final class UserGoal { int usgid, goal, target, order, gfid = 2; long user; String text, created;
        boolean isPrivate, createdByAdmin; List<Long> privacyTeamIds = new ArrayList<>(); Set<String> done = new LinkedHashSet<>(); }
    static final class Tailored { String title, description, link, imageurl; }
    static final class Event { long id, user; String at, kind, desc, category; int xp; Long app, badge, campaign; Integer goal;
        boolean isPrivate; Tailored tc; Set<Long> likedBy = new LinkedHashSet<>(); transient long time; }
    static final class Badge { long id; int xp; String name, label, category, image, longDescription, rewardScreenText; }
    static final class Unit { long id; String displayUnit; int actualUnit; }
    static final class ChallengeType { long id; String name, unitDescription; List<Unit> units = new ArrayList<>(); }
    static final class Member { long user, team; double score; List<Double> daily = new ArrayList<>(); }
    static final class Challenge { long id, creator, activity; int trigger, target, days; String name, created;
        List<Member> members = new ArrayList<>(); Set<Long> viewedBy = new LinkedHashSet<>(), resultSeenBy = new LinkedHashSet<>();
        transient long createdAt; }
    static final class Team { long id, admin; String name, company, pin, colour, type, secondAnswer; }
    static final class CampaignTeam { long id; String name; }
    static final class Campaign { long id; long target; int eventTypeId, endingId, goalCategoryId;
        String company, name, shortDescription, longDescription, ends, unitLabel, colour, url;
        List<CampaignTeam> teams = new ArrayList<>(); List<Member> members = new ArrayList<>();
        Set<Long> resultSeenBy = new LinkedHashSet<>(); transient long endsAt; }
    static final class TeamInvite { long id, from, to, team; }
    static final class Message { long id, user; String at, text; Long from, campaign, challenge; Integer origin; boolean read; transient long time; }
    static final class News { long id; String at, title, description, imageUrl, contentUrl; transient long time; }
    static final class App { long id; int position; String name, shortDesc, longDesc, img, downloadLink, deviceAlertText; boolean steps, sleep; }
    static final class Service { int id; String title, description, longDescription, url, telephone, imageUrl; }
    static final class Feature { int id; String title, description; }
    static final class Named { int id; String name; }
    static final class Target { int id; String name, header, detail; List<Integer> goals = new ArrayList<>(); }
    static final class Referral { int appId; String subject, body, url; }

    List<Company> companies = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<long[]> friends = new ArrayList<>();
    List<Request> friendRequests = new ArrayList<>();
    List<Level> levels = new ArrayList<>();
    List<Category> goalCategories = new ArrayList<>();
    List<Goal> goals = new ArrayList<>();
    List<UserGoal> userGoals = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Badge> badges = new ArrayList<>();
    List<ChallengeType> challengeTypes = new ArrayList<>();
    List<Challenge> challenges = new ArrayList<>();
    List<Campaign> campaigns = new ArrayList<>();
    List<Team> teams = new ArrayList<>();
    List<TeamInvite> teamInvites = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<News> whatsNew = new ArrayList<>();
    List<App> apps = new ArrayList<>();
    List<Service> services = new ArrayList<>();
    List<Feature> features = new ArrayList<>();
    List<Named> interests = new ArrayList<>();
    List<Target> targets = new ArrayList<>();
    List<Referral> referrals = new ArrayList<>();
    int minVersion;
    transient long started;
    transient long nextId = 10000;
    transient String baseUrl = "";

    // ---------------------------------------------------------------- loading

    /** Reads the file named by -Dbackend.data, else data.json from the class path, else stubs/server/data.json. */
    static Store load() throws IOException {
        String named = System.getProperty("backend.data");
        InputStream in = named != null ? Files.newInputStream(Paths.get(named)) : Store.class.getResourceAsStream("/server/data.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs", "server", "data.json"));
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            s.resolveTimes();
            return s;
        }
    }

    private void resolveTimes() {
        started = System.currentTimeMillis();
        for (User u : users) {
            u.token = UUID.randomUUID().toString();
            u.badges.forEach(b -> b.time = time(b.at));
            u.points.forEach(p -> p.time = time(p.at));
        }
        for (UserGoal g : userGoals) {
            g.created = day(time(g.created)).toString();
            g.done = g.done.stream().map(d -> day(time(d)).toString()).collect(Collectors.toCollection(LinkedHashSet::new));
        }
        events.forEach(e -> e.time = time(e.at));
        messages.forEach(m -> m.time = time(m.at));
        whatsNew.forEach(n -> n.time = time(n.at));
        challenges.forEach(c -> c.createdAt = time(c.created));
        campaigns.forEach(c -> {
            c.endsAt = time(c.ends);
            c.members.forEach(m -> m.score = m.daily.stream().mapToDouble(Double::doubleValue).sum());
        });
    }

    /** "-5h", "+20d", "-30m" relative to the start, or an ISO date / instant. */
    long time(String s) {
        if (s == null || s.isEmpty()) {
            return started;
        }
        char unit = s.charAt(s.length() - 1);
        if ((s.charAt(0) == '-' || s.charAt(0) == '+') && "mhd".indexOf(unit) >= 0) {
            long n = Long.parseLong(s.substring(s.charAt(0) == '+' ? 1 : 0, s.length() - 1));
            return started + n * (unit == 'm' ? 60_000L : unit == 'h' ? 3_600_000L : 86_400_000L);
        }
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay(ZONE).toInstant().toEpochMilli() : Instant.parse(s).toEpochMilli();
    }

    long now() {
        return System.currentTimeMillis();
    }

    long id() {
        return ++nextId;
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    static LocalDate weekStart(LocalDate d) {
        return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // ---------------------------------------------------------------- look-ups

    static <T> Optional<T> find(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst();
    }

    Optional<User> userByKey(String key) {
        return key == null ? Optional.empty() : find(users, u -> u.key.equalsIgnoreCase(key.trim()));
    }

    Optional<User> user(long id) {
        return find(users, u -> u.id == id);
    }

    Optional<User> userByEmail(String email) {
        return email == null ? Optional.empty() : find(users, u -> u.email.equalsIgnoreCase(email.trim()));
    }

    Optional<Company> company(String key) {
        return key == null ? Optional.empty() : find(companies, c -> c.key.equalsIgnoreCase(key));
    }

    Optional<Team> team(long id) {
        return find(teams, t -> t.id == id);
    }

    Optional<Goal> goal(int id) {
        return find(goals, g -> g.id == id);
    }

    Category category(int id) {
        return find(goalCategories, c -> c.id == id).orElse(goalCategories.get(0));
    }

    Optional<Badge> badge(long id) {
        return find(badges, b -> b.id == id);
    }

    Optional<App> app(long id) {
        return find(apps, a -> a.id == id);
    }

    List<User> teamMembers(long teamId) {
        return users.stream().filter(u -> u.teams.contains(teamId)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- friends

    boolean areFriends(long a, long b) {
        return friends.stream().anyMatch(f -> (f[0] == a && f[1] == b) || (f[0] == b && f[1] == a));
    }

    List<User> friendsOf(long id) {
        return users.stream().filter(u -> u.id != id && areFriends(id, u.id)).collect(Collectors.toList());
    }

    boolean requested(long from, long to) {
        return friendRequests.stream().anyMatch(r -> r.from == from && r.to == to);
    }

    /** 1 can add, 2 request sent, 3 connected (the app's SocialContacts request status). */
    int requestStatus(User me, User other) {
        if (areFriends(me.id, other.id) || me.following.contains(other.id)) {
            return 3;
        }
        return requested(me.id, other.id) ? 2 : 1;
    }

    void befriend(long a, long b) {
        friendRequests.removeIf(r -> (r.from == a && r.to == b) || (r.from == b && r.to == a));
        if (!areFriends(a, b)) {
            friends.add(new long[]{a, b});
        }
        for (long id : new long[]{a, b}) {
            if (friendsOf(id).size() >= 3) {
                user(id).ifPresent(u -> unlock(u, BADGE_SOCIAL));
            }
        }
    }

    // ---------------------------------------------------------------- points, levels, badges

    int level(int xp) {
        return levels.stream().filter(l -> l.points <= xp).mapToInt(l -> l.level).max().orElse(1);
    }

    float levelProgress(int xp) {
        int lvl = level(xp);
        int from = find(levels, l -> l.level == lvl).map(l -> l.points).orElse(0);
        Optional<Level> next = find(levels, l -> l.level == lvl + 1);
        return next.map(n -> Math.min(1f, (xp - from) / (float) (n.points - from))).orElse(1f);
    }

    void award(User u, int points) {
        if (points == 0) {
            return;
        }
        int before = level(u.xp);
        u.xp += points;
        Stamp s = new Stamp();
        s.points = points;
        s.time = now();
        u.points.add(s);
        if (level(u.xp) > before) {
            addEvent(u, "level", u.firstName + " reached level " + level(u.xp), 0, e -> { });
        }
    }

    void unlock(User u, long badgeId) {
        if (u.badges.stream().anyMatch(b -> b.id == badgeId)) {
            return;
        }
        badge(badgeId).ifPresent(b -> {
            Stamp s = new Stamp();
            s.id = b.id;
            s.time = now();
            u.badges.add(s);
            addEvent(u, "badge", u.firstName + " unlocked the " + b.name + " badge", b.xp, e -> e.badge = b.id);
            award(u, b.xp);
        });
    }

    Event addEvent(User u, String kind, String desc, int xp, java.util.function.Consumer<Event> more) {
        Event e = new Event();
        e.id = id();
        e.user = u.id;
        e.kind = kind;
        e.desc = desc;
        e.xp = xp;
        e.time = now();
        more.accept(e);
        events.add(e);
        return e;
    }

    Message addMessage(long to, String text, java.util.function.Consumer<Message> more) {
        Message m = new Message();
        m.id = id();
        m.user = to;
        m.text = text;
        m.time = now();
        more.accept(m);
        messages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- goals

    String goalText(UserGoal g) {
        return g.text != null ? g.text : goal(g.goal).map(x -> x.description).orElse("Goal " + g.goal);
    }

    Category goalCategory(UserGoal g) {
        return category(goal(g.goal).map(x -> x.category).orElse(5));
    }

    long doneInWeek(UserGoal g, LocalDate d) {
        LocalDate start = weekStart(d);
        return g.done.stream().map(LocalDate::parse).filter(x -> !x.isBefore(start) && x.isBefore(start.plusDays(7))).count();
    }

    /** Consecutive weeks, ending with the given one (or the one before if it is not met yet), that met the target. */
    int streak(UserGoal g, LocalDate d) {
        LocalDate w = weekStart(d);
        if (doneInWeek(g, w) < g.target) {
            w = w.minusWeeks(1);
        }
        int n = 0;
        while (doneInWeek(g, w) >= g.target && n < 520) {
            n++;
            w = w.minusWeeks(1);
        }
        return n;
    }

    int maxStreak(UserGoal g) {
        LocalDate w = weekStart(LocalDate.parse(g.created));
        LocalDate end = weekStart(day(now()));
        int best = 0, run = 0;
        for (; !w.isAfter(end); w = w.plusWeeks(1)) {
            run = doneInWeek(g, w) >= g.target ? run + 1 : 0;
            best = Math.max(best, run);
        }
        return best;
    }

    /** The user's goal for one week: usgid and the week's number since the epoch. */
    static int ugid(UserGoal g, LocalDate d) {
        return g.usgid * 10000 + (int) (ChronoUnit.WEEKS.between(LocalDate.of(1970, 1, 5), weekStart(d)) % 10000);
    }

    List<UserGoal> goalsOf(long user) {
        return userGoals.stream().filter(g -> g.user == user).sorted((a, b) -> a.order - b.order).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- misc

    static <K, V> Map<K, V> map() {
        return new LinkedHashMap<>();
    }
}
