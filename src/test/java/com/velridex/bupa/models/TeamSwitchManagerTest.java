/*
 * Drives the app's team screens under Robolectric against a backend, and checks that each team
 * change reaches both the local database (T5DBHelper) and the server, as read back through the
 * REST client. Each test begins with signIn, which clears local data, signs in under company code
 * ACME01 and seeds the local teams table from the server, so one test can act as several users in
 * turn. The private helpers locate the views the tests press: the toolbar's navigation button, a
 * notification's invite row and a friend's menu. Most UI actions are followed by idling the main
 * looper, and waits on asynchronous results go through waitFor.
 */
package com.velridex.bupa.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.SplashScreenActivity;
import com.velridex.bupa.activities.authentication.IntroActivity;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.activities.settings.NewSettingsActivity;
import com.velridex.bupa.activities.team_switch.JoinOrCreateTeamActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.activities.social_connect.invite.InviteUsersActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.social_connect.invite.InviteUser;
import com.velridex.bupa.fragments.team_switch.onboarding.TeamSwitchOnboardingFragment1;
import com.velridex.bupa.fragments.team_switch.onboarding.TeamSwitchOnboardingFragment2;
import com.velridex.bupa.fragments.team_switch.onboarding.TeamSwitchOnboardingFragment3;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.sliding_tab.SlidingTabLayout;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserTeam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Moving between teams once in them: switching from the drawer (after its onboarding), invites
 * accepted and rejected, leaving, and an admin removing a member. Each test has a fresh backend
 * stand-in, since each changes who is in which team.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSwitchManagerTest {

    /**
     * User key under which the server is asked for Bob's teams; the other users' keys are written
     * inline where they are used.
     */
    private static final String BOB = "8b3d5e61-bob";
    private Application app;

    @AfterClass
    public static void stopBackend() {
        // Runs once after all tests, while setUp starts the backend before each one.
        server.BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The backend is started first, then a new Application is built; app supplies intents,
        // strings and the context for clearing local data.
        AppTestSupport.startBackend();
        app = AppTestSupport.freshApp();
    }

    @Test
    public void onboardingLeadsToTheDrawerWhereATeamPickedBecomesCurrent() throws Exception {
        signIn("alice@example.com", "Alice123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView teams = main.findViewById(R.id.companyTeamsLV);
        // Alice is in two teams and the drawer list fills asynchronously, so nothing is pressed
        // until both rows are there.
        waitFor(() -> teams.getAdapter().getCount() == 2);

        // The team button's first press walks the onboarding, whose last page opens the drawer.
        navigationButton(main).performClick();
        // Idling runs the fragment transaction posted by the click, so the first onboarding page
        // is attached before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getTeamSwitchManager().getTeamSwitchOnboardingFragment() instanceof TeamSwitchOnboardingFragment1);
        click(main, R.id.team_onboarding_next);
        // Next then back must land on the first page again, which checks that back works before
        // the walk goes forward.
        click(main, R.id.team_onboarding_back);
        assertTrue(main.getTeamSwitchManager().getTeamSwitchOnboardingFragment() instanceof TeamSwitchOnboardingFragment1);
        click(main, R.id.team_onboarding_next);
        assertTrue(main.getTeamSwitchManager().getTeamSwitchOnboardingFragment() instanceof TeamSwitchOnboardingFragment2);
        click(main, R.id.team_onboarding_next);
        assertTrue(main.getTeamSwitchManager().getTeamSwitchOnboardingFragment() instanceof TeamSwitchOnboardingFragment3);
        // Next on the third page closes the onboarding and records it as shown.
        click(main, R.id.team_onboarding_next);
        assertTrue(main.getTeamSwitchManager().teamSwitchOnboardingShown(main));
        // A null lookup means the onboarding views are no longer in the activity's hierarchy.
        assertEquals(null, main.findViewById(R.id.team_onboarding_next));
        // Once seen, the button opens the drawer (whose slide Robolectric does not draw) instead.
        navigationButton(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second press must not bring the onboarding back.
        assertEquals(null, main.findViewById(R.id.team_onboarding_next));

        // The row is found by name because the test does not fix the adapter's order.
        int runners = names(teams.getAdapter()).indexOf("Acme Runners");
        // Position and id are both the row index; the row view comes straight from the adapter.
        teams.performItemClick(teams.getAdapter().getView(runners, null, teams), runners, runners);
        assertEquals("Acme Runners", main.getSupportActionBar().getTitle().toString());
        // The toolbar title changes at once, but the local current team is written asynchronously,
        // hence the wait.
        waitFor(() -> "Acme Runners".equals(currentTeam()));
        assertEquals("Acme Runners", AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyName());
        // On the server every one of Alice's teams has isCurrent true only if it is Acme Runners,
        // so exactly the picked team is current.
        for (UserTeam team : AppSingleton.getInstance().restClient.getUserTeams("4f7c1a2e-alice").toBlocking().first()) {
            assertEquals(team.getName().equals("Acme Runners"), team.getIsCurrent());
        }

        // Joined a team from the drawer's button: the last onboarding page leads to finding people.
        click(main, R.id.joinOrCreateTeamButton);
        // The join or create screen is started for a result; handing back RESULT_OK with
        // INVITE_TYPE_TO_SHOW set to SEARCH acts as the user finishing there.
        ShadowActivity.IntentForResult joinOrCreate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(JoinOrCreateTeamActivity.class.getName(), joinOrCreate.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(joinOrCreate.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.INVITE_TYPE_TO_SHOW, Constants.SEARCH));
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.addFriendsButton);
        Intent find = shadowOf(main).getNextStartedActivity();
        assertEquals(SocialConnectActivity.class.getName(), find.getComponent().getClassName());
        // The default of -1 makes a missing tab extra fail the check instead of matching.
        assertEquals(SocialConnectTabs.SEARCH.getTabID(), find.getIntExtra(SocialConnectActivity.EXTRA_TAB_ID, -1));
        // After the find-people button is pressed it is removed from the screen.
        assertEquals(null, main.findViewById(R.id.addFriendsButton));
    }

    @Test
    public void inviteSentIsAcceptedAndAnotherRejected() throws Exception {
        signIn("alice@example.com", "Alice123!");
        InviteUsersActivity invite = Robolectric.buildActivity(InviteUsersActivity.class).setup().get();
        ((TextView) invite.findViewById(R.id.invite_users_search_et)).setText("Dave");
        // Typing alone does not give results; the main looper's clock is advanced a second so the
        // work posted by the text change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView people = invite.findViewById(R.id.invite_users_lv);
        waitFor(() -> names(people.getAdapter()).contains("Dave Coach"));
        // Selects the first result, with no row view, before sending.
        people.performItemClick(null, 0, 0);
        invite.findViewById(R.id.invite_users_send_button).performClick();
        // The invite screen finishes once the invite has been sent.
        waitFor(invite::isFinishing);

        signIn("dave@example.com", "Dave123!");
        NewNotificationActivity notifications = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        // Dave accepts Alice's invite from its notification row.
        teamInviteRow(notifications, "Alice Walker").findViewById(R.id.confirmButtonFR).performClick();
        waitFor(notifications::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notifications).getResultCode());
        assertEquals("Acme Walkers", currentTeam());
        // After the accept Dave has one team locally, and it reports four members.
        assertEquals(1, T5DBHelper.getUserTeams().size());
        assertEquals(4, T5DBHelper.getUserTeams().get(0).getMemberCount().intValue());

        // Bob's invite to Carol is turned down: it goes, and she stays in her one team.
        signIn("carol@example.com", "Carol123!");
        NewNotificationActivity carols = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        // Carol ignores Bob's invite instead of confirming it.
        teamInviteRow(carols, "Bob Stone").findViewById(R.id.ignoreButtonFR).performClick();
        // The server's invite list for Carol must become empty.
        waitFor(() -> AppSingleton.getInstance().restClient.getTeamInvites("c2e9f0a4-carol").toBlocking().first().isEmpty());
        // Unlike accepting, ignoring leaves the notifications screen open.
        assertFalse(carols.isFinishing());
        assertEquals(1, AppSingleton.getInstance().restClient.getUserTeams("c2e9f0a4-carol").toBlocking().first().size());
    }

    /** Leaving one of two teams (leaving the only one signs out, see NewSettingsActivityTest) moves to the other. */
    @Test
    public void leavingATeamTakesItFromTheUsersTeams() throws Exception {
        signIn("bob@example.com", "Bob123!");
        // Tab 0 of settings holds the leave team view.
        Intent intent = new Intent(app, NewSettingsActivity.class).putExtra(NewSettingsActivity.EXTRA_TAB_ID, 0);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.leaveTeamView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(1, T5DBHelper.getUserTeams().size());
        assertEquals("Acme Walkers", currentTeam());
        assertEquals("Acme Walkers", AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyName());
        // Both sides agree: Bob is left with one team on the server, and it is marked current.
        List<UserTeam> onServer = AppSingleton.getInstance().restClient.getUserTeams(BOB).toBlocking().first();
        assertEquals(1, onServer.size());
        assertTrue(onServer.get(0).getIsCurrent());
    }

    /** The same leave from the Profile tab's Settings: the rebuilt tabs settle, showing the other team. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the grids are laid out with measured text, as on a phone
    public void leavingFromTheProfileTabsSettingsLetsTheMainScreenSettle() throws Exception {
        signIn("alice@example.com", "Alice123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView teams = main.findViewById(R.id.companyTeamsLV);
        waitFor(() -> teams.getAdapter().getCount() == 2);
        ((SlidingTabLayout) main.findViewById(R.id.slidingLayout)).getCustomViews().get(3).performClick();
        // Two seconds of looper time let the tab's content load and lay out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Settings is opened from the toolbar menu for a result, and the same intent is used to
        // build it so the result can be returned.
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_settings, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class, opened.intent).setup().get();
        settings.findViewById(R.id.leaveTeamView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(settings::isFinishing);
        // Hands the settings result back to the main screen, as returning from settings would.
        shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);

        // Bounded, unlike waitFor's idle: a screen that lays itself out again every frame never ends it.
        long end = System.currentTimeMillis() + 10_000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            for (int tasks = 0; !shadowOf(Looper.getMainLooper()).isIdle(); tasks++) {
                assertTrue("the main screen never settles", tasks < 1000);
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        } while (!"Acme Runners".equals(main.getSupportActionBar().getTitle().toString()));
        assertEquals("Acme Runners", currentTeam());
        // The drawer now lists only the one team left.
        assertEquals(1, teams.getAdapter().getCount());
    }

    /** A user with no team is signed out and the app starts again at the intro. */
    @Test
    public void aUserWithNoTeamIsSignedOut() throws Exception {
        signIn("dave@example.com", "Dave123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen may start other activities first, so every started activity is collected
        // until the splash screen turns up.
        List<String> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(SplashScreenActivity.class.getName());
        });
        // Signing out leaves no logged-in user in local storage.
        assertFalse(T5DBHelper.getBupaUserIfLoggedIn(app).isPresent());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With nobody signed in the intro stays open instead of moving on.
        assertFalse(intro.isFinishing());
    }

    /** Only a team's admin gets the remove option on a friend's menu. */
    @Test
    public void adminRemovesAMemberFromTheTeam() throws Exception {
        signIn("carol@example.com", "Carol123!");
        // Carol is not an admin of the team, so the remove option is hidden.
        assertEquals(View.GONE, friendMenu("Bob").findViewById(R.id.option_2).getVisibility());

        signIn("alice@example.com", "Alice123!");
        View menu = friendMenu("Bob");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.option_2).getVisibility());
        menu.findViewById(R.id.option_2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Bob's server team list drops to one after the removal, and the one left is Acme Runners.
        waitFor(() -> AppSingleton.getInstance().restClient.getUserTeams(BOB).toBlocking().first().size() == 1);
        assertEquals("Acme Runners", AppSingleton.getInstance().restClient.getUserTeams(BOB).toBlocking().first().get(0).getName());
    }

    /** A removal that fails on the network is shown to the admin as an error. */
    @Test
    public void aRemovalThatFailsIsShownAsAnError() throws Exception {
        signIn("alice@example.com", "Alice123!");
        // The menu is opened while the backend is up; it is stopped only before confirming, so the
        // removal request itself fails.
        friendMenu("Bob").findViewById(R.id.option_2).performClick();
        server.BackendServer.stop();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The expected toast is the app's generic error text, read from resources so the check
        // follows its wording.
        String failed = app.getString(R.string.generic_error_message);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in after the last user's data is cleared, and stores the user's teams as MainActivity's refresh does. */
    private void signIn(String email, String password) {
        // Clears the previous user's local data first, so a second signIn in one test starts
        // clean.
        new TeamSwitchManager().clearAllLocalData(app);
        String userKey = AppTestSupport.signIn("ACME01", email, password).getUserKey();
        // Blocks on the first emission of the server's team list and writes it to the local teams
        // table.
        T5DBHelper.insertOrReplaceUserTeams(AppSingleton.getInstance().restClient.getUserTeams(userKey).toBlocking().first());
    }

    /** Finds the friend by search and opens the menu of their row. */
    private View friendMenu(String name) throws InterruptedException {
        // Opens social connect directly on its search tab.
        Intent intent = new Intent(app, SocialConnectActivity.class).putExtra(SocialConnectActivity.EXTRA_TAB_ID, SocialConnectTabs.SEARCH.getTabID());
        SocialConnectActivity activity = Robolectric.buildActivity(SocialConnectActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.social_hub_search_et)).setText(name);
        // Advances the looper clock so the work posted by the typed name runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView results = activity.findViewById(R.id.search_results_lv);
        // The adapter can still be null while results load, and exactly one match is required, so
        // row 0 is the friend.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // Pressing the row's image opens a dialog whose custom view is the friend menu returned
        // here.
        results.getAdapter().getView(0, null, results).findViewById(R.id.pb_invite_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }

    private static View teamInviteRow(NewNotificationActivity activity, String from) throws InterruptedException {
        ListView messages = activity.findViewById(R.id.notificationMessageListView);
        List<View> rows = new ArrayList<>();
        // Rows are rebuilt on every poll because the list may still be filling; only rows with a
        // confirm button whose text contains the sender's name count.
        waitFor(() -> {
            rows.clear();
            for (int i = 0; messages.getAdapter() != null && i < messages.getAdapter().getCount(); i++) {
                View row = messages.getAdapter().getView(i, null, messages);
                TextView text = row.findViewById(R.id.notif_messageTV);
                if (row.findViewById(R.id.confirmButtonFR) != null && text.getText().toString().contains(from)) {
                    rows.add(row);
                }
            }
            return !rows.isEmpty();
        });
        // Returns the first matching row when several qualify.
        return rows.get(0);
    }

    private static String currentTeam() {
        // Null when no team is marked current locally.
        return T5DBHelper.getCurrentTeam().isPresent() ? T5DBHelper.getCurrentTeam().get().getName() : null;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items are either teams or invite users; any other item type throws
            // ClassCastException.
            names.add(item instanceof UserTeam ? ((UserTeam) item).getName() : ((InviteUser) item).getName());
        }
        return names;
    }

    private static View navigationButton(MainActivity main) {
        Toolbar toolbar = main.getToolbar();
        // The navigation icon is taken to be the toolbar's first ImageButton child; having none
        // fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so work it posts, such as fragment changes, is done before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
