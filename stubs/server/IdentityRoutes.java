// Stand-in for the app's backend, which can't be had: identity, company, account and session
// routes (sign-in, create account, password reset, social links, profile, personal data).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.ApiError;
import server.BackendServer.Req;

import static server.BackendServer.route;
import static server.Json.o;

final class IdentityRoutes {

    private static final Random RANDOM = new Random();

    private IdentityRoutes() {
    }

    static void register() {
        route("GET", "api/company/detailsForUser", (r, s) -> {
            Store.User u = r.str("userKey") == null ? null : s.userByKey(r.str("userKey")).orElse(null);
            if (r.company == null && (u == null || (r.companySegment != null && !r.companySegment.isEmpty()))) {
                throw new ApiError(404, "-1", "We don't recognise the company " + r.companySegment);
            }
            return corporate(s, company(s, r.company != null ? r.company : u.company), u);
        });
        route("GET", "api/company/lookup/{authKey}", (r, s) -> corporate(s, Store.find(s.companies,
                c -> c.authKey.equalsIgnoreCase(r.need("authKey")) || c.key.equalsIgnoreCase(r.need("authKey")))
                .orElseThrow(() -> new ApiError(404, "-1", "We don't recognise that company code")), null));
        route("GET", "api/company/CheckForWarning", (r, s) -> {
            Store.Company c = company(s, r.company);
            boolean warn = c.warningMessage != null;
            return o("showWarning", warn, "hasWarning", warn, "title", c.warningTitle, "message", c.warningMessage,
                    "warningTitle", c.warningTitle, "warningMessage", c.warningMessage);
        });

        route("POST", "api/v1/identity/SignIn", (r, s) -> {
            JsonObject c = body(r);
            Store.User u = s.userByEmail(str(c, "username")).orElse(null);
            if (u == null || u.password == null || !u.password.equals(str(c, "password"))) {
                throw new ApiError(401, "1", "The email address or password is incorrect.");
            }
            u.token = UUID.randomUUID().toString();
            u.provider = 1;
            return Json.user(s, u);
        });
        route("POST", "api/v1/identity/CreateNewAccount", (r, s) -> {
            JsonObject c = body(r);
            String email = credentials(s, c, null);
            Store.User u = new Store.User();
            u.id = s.users.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
            u.key = UUID.randomUUID().toString();
            u.company = company(s, r.company).key;
            fill(u, c, email);
            s.teams.stream().filter(t -> t.company.equals(u.company) && "Company".equals(t.type)).findFirst()
                    .ifPresent(t -> { u.teams.add(t.id); u.currentTeam = t.id; });
            s.users.add(u);
            return Json.user(s, u);
        });
        route("POST", "api/v1/identity/CreateBupaIdentityAndLinkToBoostAccount", (r, s) -> {
            Store.User u = r.user(s);
            JsonObject c = body(r);
            fill(u, c, credentials(s, c, u));
            return Json.user(s, u);
        });
        route("POST", "api/v1/identity/resetPasswordEmail", (r, s) -> {
            Store.User u = s.userByEmail(str(body(r), "email"))
                    .orElseThrow(() -> new ApiError(404, "3", "No account uses that email address."));
            RESET_CODES.put(u.id, String.format("%06d", RANDOM.nextInt(1_000_000)));
            System.out.println("[backend stand-in] reset code for " + u.email + ": " + RESET_CODES.get(u.id));
            return o("email", u.email, "sent", true);
        });
        route("POST", "api/v1/identity/resetPasswordnew", (r, s) -> {
            JsonObject d = body(r);
            Store.User u = s.userByEmail(str(d, "email"))
                    .orElseThrow(() -> new ApiError(404, "3", "No account uses that email address."));
            if (str(d, "resetcode") == null || !str(d, "resetcode").equals(RESET_CODES.get(u.id))) {
                throw new ApiError(400, "4", "The reset code is not valid.");
            }
            checkPassword(str(d, "password"));
            u.password = str(d, "password");
            RESET_CODES.remove(u.id);
            return o("email", u.email, "reset", true);
        });
        route("POST", "api/v1/identity/LinkIdentityToSocialProvider", (r, s) -> linkSocial(r, s, false));
        route("POST", "api/v1/identity/LinkIdentityToSocialProviderSwitchConfirm", (r, s) -> linkSocial(r, s, true));

        route("GET", "UserSession/validateAccess", (r, s) -> {
            Store.User u = r.user(s);
            String auth = r.headers.getOrDefault("Authorization", List.of("")).get(0);
            if (!auth.replaceFirst("(?i)^(Basic|Bearer) ", "").equals(u.token)) {
                throw new ApiError(401, "-401", "The session has expired. Please sign in again.");
            }
            u.token = UUID.randomUUID().toString();
            return new JsonPrimitive(u.token);
        });
        route("GET", "UserSession/setCurrentState", (r, s) -> {
            Store.User u = r.user(s);
            u.state = (int) r.num("stateId");
            u.log.add("state " + u.state);
            return o("userKey", u.key, "stateId", u.state);
        });
        route("POST", "User/RegisterWithPushNotifications", (r, s) -> {
            JsonObject d = body(r);
            Store.User u = s.userByKey(str(d, "userKey")).orElseThrow(() -> new ApiError(401, "-401", "Unknown user"));
            u.pushToken = str(d, "deviceToken");
            u.log.add("push token " + u.pushToken + " for " + str(d, "Username"));
            return new JsonPrimitive("registered");
        });
        route("GET", "User/UpdateContactConsent", (r, s) -> {
            Store.User u = r.user(s);
            u.contactConsent = r.flag("contact");
            return Json.user(s, u);
        });
        route("GET", "User/UpdateName", (r, s) -> {
            Store.User u = r.user(s);
            u.firstName = r.need("firstName").trim();
            u.lastName = r.str("lastName") == null ? "" : r.str("lastName").trim();
            return Json.user(s, u);
        });
        route("POST", "User/UpdateProfileImage/{userKey}", (r, s) -> {
            Store.User u = r.user(s);
            u.image = filePart(r);
            return Json.user(s, u);
        });
        route("GET", "api/account/user/{userKey}", (r, s) -> Json.user(s, r.user(s)));
        route("GET", "api/account/friend/{friendId}", (r, s) -> {
            Store.User me = r.user(s);
            Store.User f = s.user(r.num("friendId")).orElseThrow(() -> new ApiError(404, "-1", "No such user"));
            JsonObject j = Json.user(s, f);
            j.remove("userKey");
            j.remove("email");
            j.remove("jwtToken");
            j.remove("evdeDexJWTtoken");
            j.addProperty("isFriend", s.areFriends(me.id, f.id));
            j.addProperty("requestStatus", s.requestStatus(me, f));
            return j;
        });

        route("GET", "api/v1/personalInfo", (r, s) -> personalInfo(r.user(s)));
        route("POST", "api/v1/personalInfo", (r, s) -> {
            Store.User u = r.user(s);
            JsonObject d = body(r);
            LocalDate dob = date(d.get("dateOfBirth"));
            u.info.dateOfBirth = dob == null ? u.info.dateOfBirth : dob.toString();
            u.info.genderId = d.has("genderId") ? d.get("genderId").getAsInt() : u.info.genderId;
            u.info.height = d.has("height") ? d.get("height").getAsInt() : u.info.height;
            u.info.weight = d.has("weight") ? d.get("weight").getAsDouble() : u.info.weight;
            return personalInfo(u);
        });
        route("GET", "api/v1/personalStats", (r, s) -> personalStats(s, r.user(s)));
    }

    private static final java.util.Map<Long, String> RESET_CODES = new java.util.HashMap<>();

    static Store.Company company(Store s, String key) {
        if (key == null || key.isEmpty()) {
            return s.companies.get(0);
        }
        return s.company(key).orElseThrow(() -> new ApiError(404, "-1", "Unknown company " + key));
    }

    /** CorporateIdentifier. */
    static JsonObject corporate(Store s, Store.Company c, Store.User u) {
        return o("companyName", c.name, "companyKey", c.key, "evdeDexJWT", u == null ? null : u.token,
                "socialNetwork", c.socialNetwork, "callNurseEnabled", c.callNurseEnabled, "eapEnabled", c.eapEnabled,
                "trainerEnabled", c.trainerEnabled, "eapURL", c.eapURL, "eapPhoneNumber", c.eapPhoneNumber,
                "healthToolsEnabled", c.healthToolsEnabled);
    }

    static JsonObject body(Req r) {
        JsonElement e = r.json();
        if (!e.isJsonObject()) {
            throw new ApiError(400, "-1", "Expected a JSON object");
        }
        return e.getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        for (String k : o.keySet()) {
            if (k.equalsIgnoreCase(name) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return null;
    }

    /** Checks new credentials and returns the email; the email must not belong to anyone but {@code self}. */
    private static String credentials(Store s, JsonObject c, Store.User self) {
        String email = str(c, "username");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "5", "Please enter a valid email address.");
        }
        s.userByEmail(email).filter(u -> u != self).ifPresent(u -> {
            throw new ApiError(409, "2", "An account already exists for " + email + ".");
        });
        checkPassword(str(c, "password"));
        return email.trim();
    }

    private static void checkPassword(String p) {
        if (p == null || p.length() < 8 || !p.matches(".*\\d.*") || !p.matches(".*[A-Za-z].*")) {
            throw new ApiError(400, "6", "Passwords need at least 8 characters, with letters and numbers.");
        }
    }

    private static void fill(Store.User u, JsonObject c, String email) {
        u.email = email;
        u.password = str(c, "password");
        u.firstName = str(c, "firstName") != null ? str(c, "firstName") : u.firstName != null ? u.firstName : email.split("@")[0];
        u.lastName = str(c, "lastName") != null ? str(c, "lastName") : u.lastName != null ? u.lastName : "";
        u.contactConsent = "true".equalsIgnoreCase(str(c, "contactConsent"));
        u.token = UUID.randomUUID().toString();
    }

    /** Links a social identity to the user (or signs in / creates by it); code 50 when another account holds it. */
    private static JsonObject linkSocial(Req r, Store s, boolean switchConfirm) {
        String provider = r.need("provider").toLowerCase(Locale.ROOT);
        String id = r.need("id");
        Store.User me = r.str("userKey") == null || r.str("userKey").isEmpty() ? null : r.user(s);
        Store.User holder = Store.find(s.users, u -> id.equals(u.socialIds.get(provider))).orElse(null);
        if (holder != null && me != null && holder != me) {
            if (!switchConfirm) {
                throw new ApiError(400, "50", "This " + provider + " account is linked to another Boost account.");
            }
            holder.socialIds.remove(provider);
        }
        Store.User u = me != null ? me : holder;
        if (u == null) {
            u = new Store.User();
            u.id = s.users.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
            u.key = UUID.randomUUID().toString();
            u.company = company(s, r.company).key;
            u.email = provider + "-" + id + "@social.example.com";
            u.firstName = r.str("firstName") == null ? provider : r.str("firstName");
            u.lastName = r.str("lastName") == null ? "" : r.str("lastName");
            s.users.add(u);
        }
        u.socialIds.put(provider, id);
        u.token = UUID.randomUUID().toString();
        u.provider = provider.equals("linkedin") ? 3 : provider.equals("facebook") ? 2 : 1;
        return Json.user(s, u);
    }

    /** The bytes of the first part of a multipart/form-data body (or the whole body otherwise). */
    private static byte[] filePart(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!m.find()) {
            return r.body;
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + m.group(1)));
        int end = text.indexOf("\r\n--" + m.group(1), start);
        if (start < 0 || end < 0) {
            throw new ApiError(400, "-1", "No file in the upload");
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A date in ISO form, epoch millis, or Gson's default en-US form ("Apr 12, 1988 12:00:00 AM"). */
    static LocalDate date(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return Store.day(e.getAsLong());
        }
        String v = e.getAsString();
        Matcher iso = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})").matcher(v);
        if (iso.find()) {
            return LocalDate.of(Integer.parseInt(iso.group(1)), Integer.parseInt(iso.group(2)), Integer.parseInt(iso.group(3)));
        }
        Matcher us = Pattern.compile("([A-Za-z]{3})[a-z]*\\.? (\\d{1,2}), (\\d{4})").matcher(v);
        if (us.find()) {
            for (Month month : Month.values()) {
                if (month.getDisplayName(TextStyle.SHORT, Locale.US).equalsIgnoreCase(us.group(1))) {
                    return LocalDate.of(Integer.parseInt(us.group(3)), month, Integer.parseInt(us.group(2)));
                }
            }
        }
        throw new ApiError(400, "-1", "Not a date: " + v);
    }

    private static JsonObject personalInfo(Store.User u) {
        Store.Info i = u.info;
        int filled = (i.dateOfBirth != null ? 1 : 0) + (i.genderId > 0 ? 1 : 0) + (i.height > 0 ? 1 : 0) + (i.weight > 0 ? 1 : 0);
        return o("dateOfBirth", i.dateOfBirth == null ? null : i.dateOfBirth + "T00:00:00Z", "genderId", i.genderId,
                "height", i.height, "weight", i.weight, "percentageCompleted", filled * 25);
    }

    /** PersonalStats: ids 1-4 from completed goals per category, 5-8 from challenge totals per activity. */
    private static List<JsonObject> personalStats(Store s, Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        long[] done = new long[5];
        long foodDays = s.goalsOf(u.id).stream().filter(g -> s.goalCategory(g).id == 3).flatMap(g -> g.done.stream()).distinct().count();
        s.goalsOf(u.id).stream().filter(g -> s.goalCategory(g).id <= 4).forEach(g -> done[s.goalCategory(g).id] += g.done.size());
        out.add(o("id", 1, "name", "Fitness points", "value", done[1] * Store.EVENT_POINTS, "unit", "pts"));
        out.add(o("id", 2, "name", "Mindfulness sessions", "value", done[2], "unit", "sessions"));
        out.add(o("id", 3, "name", "Healthy food days", "value", foodDays, "unit", "days"));
        out.add(o("id", 4, "name", "Relaxation points", "value", done[4] * Store.EVENT_POINTS, "unit", "pts"));
        String[] units = {"steps", "km", "km", "m"}, names = {"Challenge steps", "Challenge cycle", "Challenge run", "Challenge swim"};
        for (int a = 1; a <= 4; a++) {
            final int activity = a;
            double total = s.challenges.stream().filter(c -> c.activity == activity).flatMap(c -> c.members.stream())
                    .filter(m -> m.user == u.id).mapToDouble(m -> m.score).sum();
            out.add(o("id", 4 + a, "name", names[a - 1], "value", Math.round(total), "unit", units[a - 1]));
        }
        return out;
    }
}
