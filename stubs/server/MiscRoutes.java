// Stand-in for the app's backend, which can't be had: third-party apps (connect, disconnect,
// steps and sleep settings), services, company features, referrals, the version check and images.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import server.BackendServer.ApiError;
import server.BackendServer.Reply;
import server.BackendServer.Req;

import static server.BackendServer.route;
import static server.Json.o;

final class MiscRoutes {

    private static final long GOOGLE_FIT = 6;

    private MiscRoutes() {
    }

    static void register() {
        route("GET", "ThirdPartyGetAppDetails/GetAppDetails", (r, s) -> {
            Store.User me = r.user(s);
            return s.apps.stream().sorted(Comparator.comparingInt(a -> a.position)).map(a -> o("appID", a.id,
                    "positionID", a.position, "deviceAlertText", a.deviceAlertText, "downloadLink", a.downloadLink,
                    "imgname", a.img, "imgURL", s.baseUrl + "/img/app/" + a.id + ".png", "longdesc", a.longDesc,
                    "name", a.name, "shortdesc", a.shortDesc,
                    "url", s.baseUrl + "/" + (r.company == null ? me.company : r.company)
                            + "/ThirdPartyAuthorization/Connect?userKey=" + me.key + "&appId=" + a.id,
                    "connected", me.connectedApps.contains(a.id) ? 1 : 0, "isSleepProvider", a.sleep,
                    "sleepPrivacy", a.sleep && me.sleepPrivate, "isStepsProvider", a.steps,
                    "isSelectedStepsProvider", Long.valueOf(a.id).equals(me.stepsProvider))).collect(Collectors.toList());
        });
        route("GET", "ThirdPartyGetAppDetails/SetSelectedStepsProvider", (r, s) -> {
            Store.User me = r.user(s);
            Store.App a = connected(s, me, r.num("appId"));
            if (!a.steps) {
                throw new ApiError(400, "-1", a.name + " doesn't count steps.");
            }
            me.stepsProvider = a.id;
            return o("appID", a.id, "isSelectedStepsProvider", true);
        });
        route("GET", "ThirdPartyGetAppDetails/SetThirdPartySleepProperty", (r, s) -> {
            Store.User me = r.user(s);
            Store.App a = connected(s, me, r.num("ApplicationID"));
            me.sleepPrivate = r.flag("sleepPrivate");
            return o("appID", a.id, "sleepPrivacy", me.sleepPrivate);
        });
        route("GET", "ThirdPartyDisconnect/DisconnectThirdParty", (r, s) -> {
            Store.User me = r.user(s);
            Store.App a = connected(s, me, r.num("thirdPartyApplicationID"));
            me.connectedApps.remove(a.id);
            if (Long.valueOf(a.id).equals(me.stepsProvider)) {
                me.stepsProvider = me.connectedApps.stream().filter(id -> s.app(id).map(x -> x.steps).orElse(false)).findFirst().orElse(null);
            }
            return o("appID", a.id, "connected", 0);
        });
        route("GET", "ThirdPartyAuthorization/Connect", (r, s) -> {
            Store.User me = r.user(s);
            Store.App a = s.app(r.num("appId")).orElseThrow(() -> new ApiError(404, "-1", "No such app"));
            connect(me, a);
            String done = s.baseUrl + "/" + (r.company == null ? me.company : r.company)
                    + "/ThirdPartyAuthorization/Done?T5ResultCode=1&appId=" + a.id;
            return html("<p>" + a.name + " is now connected to Boost.</p><p><a id=\"done\" href=\"" + done + "\">Continue</a></p>"
                    + "<script>location.href='" + done + "';</script>");
        });
        route("GET", "ThirdPartyAuthorization/Done", (r, s) -> html("<p>Connected (" + r.str("T5ResultCode") + ").</p>"));
        route("GET", "ThirdPartyAuthorization/GoogleFitUserKeyCallback", (r, s) -> {
            Store.User me = r.user(s);
            if (r.str("code") == null || r.str("code").isEmpty()) {
                throw new ApiError(400, "-1", "Missing authorisation code");
            }
            connect(me, s.app(GOOGLE_FIT).orElseThrow(() -> new ApiError(404, "-1", "Google Fit is not offered")));
            return new JsonPrimitive("connected");
        });
        route("GET", "ThirdPartyAuthorization/SetVersion", (r, s) -> {
            Store.User me = r.user(s);
            me.log.add("version " + r.query.getOrDefault("appVersion", ""));
            return o("userKey", me.key, "appVersion", r.query.get("appVersion"));
        });

        route("GET", "api/bupaservices", (r, s) -> s.services);
        route("GET", "api/companyfeatureinfo/GetCompanyFeatureInfo", (r, s) -> {
            long id = r.num("featureId");
            Store.Feature f = Store.find(s.features, x -> x.id == id).orElseThrow(() -> new ApiError(404, "-1", "No feature " + id));
            return o("title", f.title, "description", f.description);
        });
        route("GET", "api/AppVersionCheck/checkMyVersion", MiscRoutes::version);
        route("GET", "AppVersionCheck/checkMyVersion", MiscRoutes::version);

        route("GET", "api/referral/GetAppReferralEmail", (r, s) -> {
            Store.User me = r.user(s);
            JsonObject j = referral(s, me, 0);
            me.log.add("referral email " + r.num("callReference", 0) + " campaign " + r.str("campaignID"));
            return j;
        });
        route("GET", "api/referral/LogReferralEmailSent", (r, s) -> logged(r, s, "referral email sent " + r.num("callReference", 0)
                + " result " + r.num("resultCode", 0)));
        route("GET", "api/referral/GetAppReferralDetails", (r, s) -> referral(s, r.user(s), (int) r.num("referralAppId", 0)));
        route("GET", "api/referral/LogAppReferralSent", (r, s) -> logged(r, s, "referral app " + r.num("referralAppId", 0)
                + " result " + r.num("AppResultCodeID", 0)));

        route("GET", "img/user/{file}", (r, s) -> {
            Store.User u = s.user(Long.parseLong(r.need("file").replaceAll("\\D", "")))
                    .orElseThrow(() -> new ApiError(404, "-1", "No such user"));
            return u.image != null ? new Reply(200, "image/png", u.image) : png(Color.getHSBColor((u.id * 0.27f) % 1f, 0.5f, 0.85f), u.firstName);
        });
        route("GET", "img/app/{file}", (r, s) -> {
            Store.App a = s.app(Long.parseLong(r.need("file").replaceAll("\\D", ""))).orElseThrow(() -> new ApiError(404, "-1", "No such app"));
            return png(Color.getHSBColor((a.id * 0.41f) % 1f, 0.6f, 0.8f), a.name);
        });
        route("GET", "img/target/{file}", (r, s) -> {
            int id = Integer.parseInt(r.need("file").replaceAll("\\D", ""));
            Store.Target t = Store.find(s.targets, x -> x.id == id).orElseThrow(() -> new ApiError(404, "-1", "No such target"));
            return png(Color.getHSBColor((t.id * 0.33f) % 1f, 0.45f, 0.9f), t.name);
        });
        route("GET", "api/campaign/{campaignID}/image/icon", (r, s) -> {
            long id = r.num("campaignID");
            Store.Campaign c = Store.find(s.campaigns, x -> x.id == id).orElseThrow(() -> new ApiError(404, "-1", "No campaign " + id));
            return png(Color.decode("#" + c.colour), c.name);
        });
    }

    private static Store.App connected(Store s, Store.User me, long appId) {
        Store.App a = s.app(appId).orElseThrow(() -> new ApiError(404, "-1", "No such app"));
        if (!me.connectedApps.contains(a.id)) {
            throw new ApiError(400, "-1", a.name + " is not connected.");
        }
        return a;
    }

    private static void connect(Store.User me, Store.App a) {
        if (!me.connectedApps.contains(a.id)) {
            me.connectedApps.add(a.id);
        }
        if (a.steps && me.stepsProvider == null) {
            me.stepsProvider = a.id;
        }
    }

    /** AppVersionCheckUpgradeResponse: an upgrade is due below the minimum version code. */
    private static Object version(Req r, Store s) {
        long major = r.num("majorVersion", Integer.MAX_VALUE);
        boolean upgrade = major < s.minVersion;
        return o("id", 1, "doUpgrade", upgrade ? 1 : 0, "title", upgrade ? "Update available" : null,
                "message", upgrade ? "A new version of Boost is available." : null, "buttonText", upgrade ? "Update" : null,
                "downloadLink", "https://play.google.com/store/apps/details?id=com.bupa.boost", "expiryInSeconds", 86400,
                "date", Store.iso(s.now()));
    }

    private static JsonObject referral(Store s, Store.User me, int appId) {
        Store.Referral t = Store.find(s.referrals, x -> x.appId == appId).orElse(s.referrals.get(0));
        String url = t.url + "?ref=" + me.id;
        return o("subject", t.subject, "body", t.body.replace("{url}", url), "referralUrl", url);
    }

    private static Object logged(Req r, Store s, String what) {
        Store.User me = r.user(s);
        me.log.add(what);
        return o("logged", me.log.size());
    }

    private static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8",
                ("<!doctype html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A small square PNG in the given colour with a disc sized by the name (no fonts needed). */
    private static Reply png(Color colour, String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 64);
        g.setColor(colour.brighter());
        int size = 16 + Math.abs(String.valueOf(name).hashCode() % 32);
        g.fillOval(32 - size / 2, 32 - size / 2, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }
}
