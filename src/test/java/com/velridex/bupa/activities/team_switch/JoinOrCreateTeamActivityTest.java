/*
 * Tests joining a team by PIN and creating one through JoinOrCreateTeamActivity, the
 * create-details screen and the invite screen. The local signIn helper clears the previous user's
 * local data, signs in and stores that user's teams in the local database, so several users can
 * act in turn within one test. Screens are driven through small helpers that act on a view and
 * then idle the main looper, and results between screens are delivered by hand with receiveResult.
 * Outcomes are checked on the current team and team list in the local database, on result codes
 * and extras, and on the text of the latest dialog.
 */
package com.velridex.bupa.activities.team_switch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.fragments.team_switch.CreateTeamFragment;
import com.velridex.bupa.fragments.team_switch.JoinTeamFragment;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserTeam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Joining a team by PIN and creating one, driven through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JoinOrCreateTeamActivityTest {

    /**
     * Application from freshApp, passed to clearAllLocalData on each sign-in.
     */
    private Application app;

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
        // No sign-in here; each test signs in through the local helper.
        app = AppTestSupport.freshApp();
    }

    @Test
    public void teamCreatedWithNameAndPinIsJoinedByAnotherUserWithThatPin() throws Exception {
        signIn("alice@example.com", "Alice123!");
        Activity joinOrCreate = Robolectric.buildActivity(JoinOrCreateTeamActivity.class).setup().get();
        ((TabLayout) joinOrCreate.findViewById(R.id.join_or_create_team_tabs)).getTabAt(1).select();
        // The create fragment is looked up after tab 1 is selected above.
        View create = fragment(joinOrCreate, CreateTeamFragment.class).getView();
        type(create, R.id.teamNameET, "Pilates Pals");
        type(create, R.id.teamPinET, "4821");
        // Done with a free name and PIN starts the details screen for result; its intent is kept
        // so the result can be routed back.
        click(create, R.id.doneButton);
        waitFor(() -> shadowOf(joinOrCreate).peekNextStartedActivityForResult() != null);
        Intent detailsIntent = shadowOf(joinOrCreate).getNextStartedActivityForResult().intent;

        // Details: a sports team, its sport, then what the team wants.
        Activity details = Robolectric.buildActivity(CreateTeamDetailsActivity.class, detailsIntent).setup().get();
        // Answers are set by spinner position; the first question's choice gives the "Sports team"
        // type checked below.
        select(details, R.id.firstQuestionSpinner, 3);
        select(details, R.id.secondQuestionSpinner, 2);
        select(details, R.id.thirdQuestionSpinner, 1);
        // The Done button is searched from the window's decor view, since this is an activity
        // rather than a fragment view.
        click(details.getWindow().getDecorView(), R.id.doneButton);
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // A creator is sent on to invite new members, while a joiner below gets SEARCH.
        assertEquals(Constants.INVITE_NEW_MEMBERS, shadowOf(details).getResultIntent().getStringExtra(Constants.INVITE_TYPE_TO_SHOW));
        UserTeam created = T5DBHelper.getCurrentTeam().get();
        assertEquals("Pilates Pals", created.getName());
        assertTrue(created.getIsAdmin());
        assertEquals("Sports team", created.getTeamType());
        // The new team is added to the stored list, which now holds three teams.
        assertEquals(3, T5DBHelper.getUserTeams().size());
        // The corporate identifier in secure preferences now names the new team.
        assertEquals("Pilates Pals", AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyName());
        // The create tab passes the result on and closes the screen.
        shadowOf(joinOrCreate).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // Once the details result is delivered, the create tab finishes the screen.
        assertTrue(joinOrCreate.isFinishing());

        // Switches user within the same test; signIn clears the first user's local data first.
        signIn("carol@example.com", "Carol123!");
        Activity join = Robolectric.buildActivity(JoinOrCreateTeamActivity.class).setup().get();
        View joinView = fragment(join, JoinTeamFragment.class).getView();
        // Joining needs only the PIN set when the team was created.
        type(joinView, R.id.joinTeamET, "4821");
        click(joinView, R.id.doneButton);
        waitFor(join::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertEquals(Constants.SEARCH, shadowOf(join).getResultIntent().getStringExtra(Constants.INVITE_TYPE_TO_SHOW));
        UserTeam joined = T5DBHelper.getCurrentTeam().get();
        assertEquals("Pilates Pals", joined.getName());
        assertFalse(joined.getIsAdmin());
        // Two members: the creator and the joiner.
        assertEquals(2, joined.getMemberCount().intValue());
        assertEquals(2, T5DBHelper.getUserTeams().size());
    }

    @Test
    public void wrongPinIsRefusedAndTheTeamsStay() throws Exception {
        signIn("bob@example.com", "Bob123!");
        Activity join = Robolectric.buildActivity(JoinOrCreateTeamActivity.class).setup().get();
        View joinView = fragment(join, JoinTeamFragment.class).getView();
        type(joinView, R.id.joinTeamET, "0000");
        click(joinView, R.id.doneButton);
        // 0000 matches no team; the error dialog is awaited, then the screen must still be open
        // and the current team and team count unchanged.
        waitFor(() -> "No team has that PIN.".equals(dialogText()));
        assertFalse(join.isFinishing());
        assertEquals("Acme Runners", T5DBHelper.getCurrentTeam().get().getName());
        assertEquals(2, T5DBHelper.getUserTeams().size());
    }

    /** The server marks the field at fault: -1 the name, -2 the PIN; the details screen is not opened. */
    @Test
    public void takenNameOrPinIsMarkedOnItsField() throws Exception {
        signIn("alice@example.com", "Alice123!");
        Activity activity = Robolectric.buildActivity(JoinOrCreateTeamActivity.class).setup().get();
        View create = fragment(activity, CreateTeamFragment.class).getView();
        type(create, R.id.teamNameET, "Acme Runners");
        type(create, R.id.teamPinET, "5555");
        click(create, R.id.doneButton);
        waitFor(() -> "A team called Acme Runners already exists.".equals(dialogText()));
        // A taken name sets the dialog's message as the error on the name field only; the PIN
        // field stays clear.
        assertEquals("A team called Acme Runners already exists.", ((EditText) create.findViewById(R.id.teamNameET)).getError());
        assertNull(((EditText) create.findViewById(R.id.teamPinET)).getError());

        // A new name with a taken PIN moves the error to the PIN field.
        type(create, R.id.teamNameET, "Yoga Crew");
        type(create, R.id.teamPinET, "2222");
        click(create, R.id.doneButton);
        waitFor(() -> "That PIN is taken, please pick another.".equals(dialogText()));
        assertEquals("That PIN is taken, please pick another.", ((EditText) create.findViewById(R.id.teamPinET)).getError());
        // After both refusals no details screen was started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    /** After creating a team: an SMS invite carries the referral message, and skipping opens the main screen alone. */
    @Test
    public void inviteScreenSendsAnSmsOrSkipsToTheMainScreen() throws Exception {
        signIn("alice@example.com", "Alice123!");
        InviteTeamActivity activity = Robolectric.buildActivity(InviteTeamActivity.class).setup().get();
        // smsTV is searched from the decor view because this test drives the activity directly.
        click(activity.getWindow().getDecorView(), R.id.smsTV);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I use Boost to set healthy goals. Join me: https://example.com/join?ref=1", sms.getStringExtra("sms_body"));

        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.actionViewLayout_SkipInvite).getActionView().performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Skip starts MainActivity with exactly NEW_TASK and CLEAR_TASK, so the old task is
        // cleared and the main screen stands alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    /** Signs in after the last user's data is cleared, and stores the user's teams as MainActivity's refresh does. */
    private void signIn(String email, String password) {
        // Clears the previous user's local data first, so another account's teams cannot enter the
        // counts checked in the tests.
        new TeamSwitchManager().clearAllLocalData(app);
        String userKey = AppTestSupport.signIn("ACME01", email, password).getUserKey();
        // Fetches the user's teams from the REST client, blocking on the first emission, and
        // writes them to the local database.
        T5DBHelper.insertOrReplaceUserTeams(AppSingleton.getInstance().restClient.getUserTeams(userKey).toBlocking().first());
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Idles first so pending fragment transactions commit before the manager is read; the cast
        // accepts only a JoinOrCreateTeamActivity.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((JoinOrCreateTeamActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test if no attached fragment is of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(View root, int id, String text) {
        // Focuses the field before setting its text, then idles the looper so work posted by the
        // change runs before the next step.
        root.findViewById(id).requestFocus();
        ((EditText) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the content text of the latest dialog, or null when none is showing or it has no
     * content view; the cast fails if the latest dialog is not a MaterialDialog.
     */
    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getContentView() != null
                ? dialog.getContentView().getText().toString() : null;
    }

}
