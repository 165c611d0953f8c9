/*
 * Tests for the first-time setup flow. With progress stored as 0, MainActivity finishes and starts
 * the first step. Skipping that step stores progress 1 and starts the step that lists other apps.
 * Continuing from there finishes setup and reopens the main screen with its task cleared. The
 * helpers chain the steps by building each activity from the intent the previous one started, and
 * othersStep waits until four apps are listed. The second test connects an app through its details
 * screen and hands that screen's result back to the list screen.
 */
package com.velridex.bupa.activities.ftue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.ThirdPartyApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-time screens a new account goes through from the main screen: Google Fit, then other apps. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeSetupTest {

    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** Alice, signed in, is taken as a new account that has not been through the first-time screens yet. */
    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
        // Progress 0 marks the account as not yet through setup, which makes MainActivity send it
        // into the first step.
        SharedPrefsManager.saveKeyValuePairInt(app, "FTUEProgress", 0);
    }

    private ConnectToGoogleFitActivity googleFitStep() {
        // Only create() is needed, because MainActivity already finishes and starts the setup step
        // while it is being created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(ConnectToGoogleFitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private ConnectToOthersActivity othersStep() throws InterruptedException {
        ConnectToGoogleFitActivity fit = googleFitStep();
        fit.findViewById(R.id.button_skip).performClick();
        assertTrue(fit.isFinishing());
        // Skipping the first step stores progress 1 before the next step opens.
        assertEquals(1, SharedPrefsManager.getIntValueOfKey(app, "FTUEProgress"));
        ConnectToOthersActivity others = Robolectric.buildActivity(ConnectToOthersActivity.class,
                shadowOf(fit).getNextStartedActivity()).setup().get();
        ListView apps = others.findViewById(R.id.appsListView);
        // The app list is filled asynchronously, so the wait holds until the adapter exists and
        // lists all 4 apps.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 4);
        return others;
    }

    @Test
    public void skippingGoogleFitListsTheOtherAppsAndContinuingOpensTheMainScreen() throws Exception {
        ConnectToOthersActivity others = othersStep();
        ListView apps = others.findViewById(R.id.appsListView);
        assertEquals("Fitbit", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.appTitleTV)).getText().toString());

        others.findViewById(R.id.button_continue).performClick();
        assertTrue(new FTUEManager(app).isFTUEFinished());
        Intent main = shadowOf(others).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The FLAG_ACTIVITY_CLEAR_TASK bit is tested by masking the intent's flags.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Fitbit connects through its sign-in page; back on the list it shows as connected and its sleep privacy is asked for. */
    @Test
    public void anAppConnectedDuringSetupIsShownConnectedAndAsksAboutSleep() throws Exception {
        ConnectToOthersActivity others = othersStep();
        // App 3 starts out not connected.
        assertEquals(0, (int) T5DBHelper.getThirdPartyApp(3).getConnected());
        ListView apps = others.findViewById(R.id.appsListView);
        apps.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult details = shadowOf(others).getNextStartedActivityForResult();
        // Opened from setup, the details screen gets the "onboarding" extra set to true.
        assertTrue(details.intent.getBooleanExtra("onboarding", false));
        AppDetailsActivity detailsActivity = Robolectric.buildActivity(AppDetailsActivity.class, details.intent).setup().get();
        // The sign-in page: the backend connects the app and sends the browser on to its result.
        AppTestSupport.connectThroughSignInPage(detailsActivity);
        // Activities built separately are not linked, so the details screen's result intent is
        // delivered to the list screen by hand.
        shadowOf(others).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(detailsActivity).getResultIntent());

        // Receiving an OK result makes the list screen show the sleep dialog, which has a sleep
        // switch.
        Dialog sleep = ShadowDialog.getLatestDialog();
        assertTrue(sleep.isShowing());
        assertTrue(sleep.findViewById(R.id.sleepSwitch) != null);
        assertEquals(1, (int) T5DBHelper.getThirdPartyApp(3).getConnected());
        // listed becomes true if any row is app 3 marked as connected, which shows the list was
        // refreshed after the result.
        boolean listed = false;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            ThirdPartyApp row = (ThirdPartyApp) apps.getAdapter().getItem(i);
            listed |= row.getId() == 3 && row.getConnected() == 1;
        }
        assertTrue(listed);
    }
}
