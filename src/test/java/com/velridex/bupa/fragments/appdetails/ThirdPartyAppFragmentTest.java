/*
 * Drives the app details screen in Robolectric against a backend started once for the class. Each
 * test signs in, stores the app list fetched for that user, and opens AppDetailsActivity with one
 * stored app as a parcelable extra. It then clicks the screen's buttons and checks the intents
 * started, the local database and what the server reports. The first test follows the store link,
 * then the connect flow out to a browser tab and back through a browsable link. The second toggles
 * a privacy switch and reads the value back from the server.
 */
package com.velridex.bupa.fragments.appdetails;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.bupa.boost.R;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.ThirdPartyApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app's details screen: connecting Strava through the browser, and a sleep app's privacy switch. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAppFragmentTest {

    private Application app;

    /**
     * Runs once before any test in the class, and stopBackend runs once after the last, so both
     * tests talk to the same server.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from the application freshApp returns;
        // details() uses it to build the launch intent.
        app = AppTestSupport.freshApp();
    }

    /** Signs in and stores the apps as the Connect tab lists them; the details screen opens as a row's click opens it. */
    private ActivityController<AppDetailsActivity> details(String email, String password, int appId) {
        BupaUser user = AppTestSupport.signIn("ACME01", email, password);
        // The details activity gets its app from the local table, so the list must be fetched and
        // stored before getThirdPartyApp(appId) is read on the next line.
        T5DBHelper.insertOrReplaceThirdPartyApps(AppSingleton.getInstance().restClient.getAppDetails(user.getUserKey()).toBlocking().first());
        Intent intent = new Intent(app, AppDetailsActivity.class).putExtra(ThirdPartyApp.PARCELABLE_ID, T5DBHelper.getThirdPartyApp(appId));
        // setup() takes the activity through create, start and resume, so its buttons can be found
        // and clicked straight away.
        return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
    }

    @Test
    public void stravaIsOfferedFromTheStoreAndConnectsThroughTheBrowser() throws Exception {
        ActivityController<AppDetailsActivity> controller = details("alice@example.com", "Alice123!", 1);
        AppDetailsActivity activity = controller.get();
        // The download click starts its intent at once, so no wait is needed; its data is a market
        // URI naming the app's package.
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals("market://details?id=com.strava", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.connectButton).performClick();
        // The connect click starts its intent only after work that does not finish at once, so the
        // test polls until an intent is queued before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // By the time the tab intent exists, the server's log for this user key must hold a line
        // starting with "version".
        assertTrue(server.BackendServer.log("4f7c1a2e-alice").stream().anyMatch(line -> line.startsWith("version")));
        // Opening the tab's address checks that the server answers it; the body is read in full
        // and the stream closed by try-with-resources.
        try (InputStream page = new URL(tab.getDataString()).openStream()) {
            page.readAllBytes();
        }
        // Strava's sign-in ends by sending the browser to the app's own address.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("boost://strava?T5ResultCode=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the return link through the package manager checks that the manifest routes it
        // to AppDetailsActivity, not only that the activity copes when handed it.
        ResolveInfo handler = app.getPackageManager().resolveActivity(back, 0);
        assertEquals(AppDetailsActivity.class.getName(), handler.activityInfo.name);
        // newIntent delivers the link to the activity already running; with T5ResultCode=1 it must
        // finish and mark app 1 as connected in the local table.
        controller.newIntent(back);

        assertTrue(activity.isFinishing());
        assertEquals(1, (int) T5DBHelper.getThirdPartyApp(1).getConnected());
    }

    /** Bob has Fitbit connected, which counts sleep: its privacy switch is sent. */
    @Test
    public void aSleepAppsPrivacySwitchIsSent() throws Exception {
        // App 3 for this user has the sleep switch; the switch is shown and starts unchecked.
        AppDetailsActivity activity = details("bob@example.com", "Bob123!", 3).get();
        SwitchCompat sleep = activity.findViewById(R.id.sleepSwitch);
        assertEquals(View.VISIBLE, sleep.getVisibility());
        assertEquals(false, sleep.isChecked());
        sleep.performClick();
        // The click saves without blocking, so the test first waits for the local flag, then asks
        // the server directly so that both copies are checked.
        waitFor(() -> T5DBHelper.getThirdPartyApp(3).getSleepPrivacy());
        assertTrue(AppSingleton.getInstance().restClient.getAppDetails("8b3d5e61-bob").toBlocking().first()
                .stream().anyMatch(a -> a.getId() == 3 && a.getSleepPrivacy()));
    }
}
