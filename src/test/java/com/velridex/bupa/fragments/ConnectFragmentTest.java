/*
 * Runs the main screen against a local backend that is started once for the class. Before each
 * test a user is signed in, and the third tab is opened to find the Connect fragment. Tests follow
 * user actions into other activities by taking the started intent from the shadow activity and
 * building the target activity with it; where a result is expected, that result is fed back to the
 * main screen by hand. Much of the work is asynchronous, so checks wait with waitFor on stored
 * data or visible views instead of asserting at once.
 */
package com.velridex.bupa.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** The Connect tab of the main screen: other apps, the steps provider and the coach chat. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {

    /**
     * Backend key of the signed-in user, used to query its apps directly from the backend.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private MainActivity main;
    private ConnectFragment connect;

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
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The coach panel shows for a team with a trainer, which the main screen stores first.
        waitFor(() -> !T5DBHelper.getUserTeams().isEmpty());
        // Index 2 selects the Connect tab; idling the main looper lets the fragment transaction
        // finish before the search.
        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last ConnectFragment found, and connect stays null if none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectFragment) {
                connect = (ConnectFragment) f;
            }
        }
    }

    @Test
    public void anAppConnectedThroughItsSignInPageIsChosenAsStepsProvider() throws Exception {
        ListView apps = connect.getView().findViewById(R.id.myAppsListView);
        // Waits for both a stored steps provider and more than two list rows, since the header
        // takes position 0.
        waitFor(() -> T5DBHelper.getConnectedStepsApp() != null && apps.getAdapter().getCount() > 2);
        assertEquals("Google Fit", T5DBHelper.getConnectedStepsApp().getName());
        // Fitbit is the first app, below the header.
        apps.performItemClick(null, 1, 0);
        // The details screen is opened for a result, so its intent comes from the result queue and
        // its result is delivered back below.
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        AppDetailsActivity detailsActivity = Robolectric.buildActivity(AppDetailsActivity.class, details.intent).setup().get();
        // The sign-in page: the backend connects the app and sends the browser on to its result.
        AppTestSupport.connectThroughSignInPage(detailsActivity);
        assertTrue(detailsActivity.isFinishing());
        // Passes the details screen's result to the main screen, as the framework would when that
        // screen finishes.
        shadowOf(main).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(detailsActivity).getResultIntent());

        // Fitbit also counts sleep, so its privacy is asked for.
        Dialog sleep = ShadowDialog.getLatestDialog();
        sleep.findViewById(R.id.button_continue).performClick();

        View change = connect.getView().findViewById(R.id.changeStepsbutton);
        // The change button appears asynchronously, so the test waits for it to become visible
        // before clicking.
        waitFor(() -> change.getVisibility() == View.VISIBLE);
        change.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView providers = choice.findViewById(R.id.connectedAppsListView);
        // Picks the first connected app in the chooser, confirms with its continue button, then
        // confirms again with the material dialog's positive button.
        providers.performItemClick(null, 0, 0);
        choice.findViewById(R.id.button_continue).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // The apps read again show Fitbit as the provider, which a dialog confirms.
        String confirmation = Html.fromHtml(main.getString(R.string.step_provider_change_description, "Fitbit")).toString();
        // The latest dialog can change while waiting, so each poll looks it up again and compares
        // its text with the formatted confirmation string.
        waitFor(() -> {
            TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.descriptionTV);
            return shown != null && confirmation.equals(shown.getText().toString());
        });
        assertEquals("Fitbit", T5DBHelper.getConnectedStepsApp().getName());
    }

    @Test
    public void disconnectingAnAppIsSent() throws Exception {
        ListView apps = connect.getView().findViewById(R.id.myAppsListView);
        // More than four rows are needed for position 3 to exist below the header.
        waitFor(() -> apps.getAdapter().getCount() > 4);
        // Google Fit, the third app, is connected.
        apps.performItemClick(null, 3, 0);
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        AppDetailsActivity detailsActivity = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
        detailsActivity.findViewById(R.id.disconnectButton).performClick();

        assertTrue(detailsActivity.isFinishing());
        // The local record of app 6 is marked disconnected at once, while the backend's list is
        // polled until no connected entry with id 6 remains.
        assertEquals(0, (int) T5DBHelper.getThirdPartyApp(6).getConnected());
        waitFor(() -> AppSingleton.getInstance().restClient.getAppDetails(ALICE).toBlocking().first()
                .stream().noneMatch(app -> app.getId() == 6 && app.getConnected() != 0));
    }

    @Test
    public void theCoachChatOpensAndShowsATypedMessage() throws Exception {
        connect.getView().findViewById(R.id.boost_coach_chat_to_coach_btn).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        EvdeDexManager activity = Robolectric.buildActivity(EvdeDexManager.class, chat).setup().get();
        // The conversation fragment is added under the tag HELLO later, so its view is read only
        // after the wait.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HELLO") != null);
        View conversation = activity.getSupportFragmentManager().findFragmentByTag("HELLO").getView();
        ((EditText) conversation.findViewById(android.R.id.edit)).setText("Hello coach");
        conversation.findViewById(android.R.id.button1).performClick();
        ListView list = conversation.findViewById(android.R.id.list);
        // The newest message is the adapter's last item, shown with the sender's display name as a
        // prefix.
        assertEquals("Alice Walker: Hello coach", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

}
