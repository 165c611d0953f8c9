/*
 * Robolectric tests of friend challenges from the main screen's Friends tab: creating one, listing
 * it for every participant with its standings, inviting to it, leaving it, and showing finished
 * results. Each test signs in one or more users with signIn, which clears the previous user's
 * local data, then builds MainActivity and polls with waitFor. waitFor advances the main looper by
 * 20 ms per round, for up to 10 seconds, while the asynchronous loads finish. The helpers find the
 * Friends tab's list, rows and result fragments by searching the support fragment manager, and
 * return null or an empty list until those views exist.
 */
package com.velridex.bupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.activities.authentication.SignupOrLoginChooserActivity;
import com.velridex.bupa.core.challenge.ChallengeFriend;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.fragments.challenge.ChallengeResultTwoContestants;
import com.velridex.bupa.fragments.challenge.CorporateChallengeResultFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.Challenge;
import com.velridex.com.gdao.ChallengeDetailsUser;
import com.velridex.com.gdao.badgePopUp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Friend challenges against the backend stand-in, from the Friends tab of the main screen: one is
 * created, listed for both people with its details and standings, added to and left; and the
 * results of finished challenges.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChallengeTest {

    /**
     * Set anew before every test; used for colours and for signIn's data clearing and first-time
     * setup.
     */
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Once per class, so every test and every user signed in uses the same backend.
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // setUp does not sign in: each test signs in the users it needs.
        app = AppTestSupport.freshApp();
    }

    @Test
    public void challengeWithAFriendIsListedForBothWithItsStandingsTakesInvitesAndIsLeft() throws Exception {
        signIn("alice@example.com", "Alice123!");
        ActivityController<MainActivity> aliceMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity alice = aliceMain.get();
        // The Friends tab loads her challenges and her friends (its leaderboard).
        waitFor(() -> challenges(alice).size() == 2 && !T5DBHelper.getListOfFriends().isEmpty());

        // From Bob's profile (its Challenge button passes his id) Bob starts picked.
        Intent fromProfile = new Intent(alice, ChallengeFriendActivity.class).putExtra("friendId", 2L);
        // With Bob's id in the intent, his row at position 1 starts already selected.
        ListView picked = Robolectric.buildActivity(ChallengeFriendActivity.class, fromProfile).setup().get()
                .findViewById(R.id.potentialOponentsLV);
        assertTrue(((ChallengeFriend) picked.getAdapter().getItem(1)).getIsUserSelected());

        // From the tab's add button: pick Bob from the friends the tab loaded, name it, press Done.
        alice.onAddChallengeButtonPressed(new View(alice));
        // Builds the create screen from the intent that the add button started.
        ChallengeFriendActivity create = Robolectric.buildActivity(ChallengeFriendActivity.class,
                shadowOf(alice).getNextStartedActivity()).setup().get();
        ListView opponents = create.findViewById(R.id.potentialOponentsLV);
        assertEquals("Bob Stone", ((ChallengeFriend) opponents.getAdapter().getItem(1)).getName());
        // Once the challenge types have come and the Done action is shown, Done waits for a pick.
        waitFor(() -> create.findViewById(R.id.radioButton1).getTag() != null && create.findViewById(R.id.doneChallengeTV) != null);
        TextView done = create.findViewById(R.id.doneChallengeTV);
        assertFalse(done.isEnabled());
        opponents.performItemClick(null, 1, 0);
        // Tapping Bob's row at position 1 is what enables Done.
        assertTrue(done.isEnabled());
        // No end: the last day count, 0, shown as infinity.
        RadioGroup days = create.findViewById(R.id.challenge_trigger_values_radio_group);
        // The last radio button is labelled "∞" (U+221E) and stands for a challenge with no end.
        assertEquals("\u221e", ((RadioButton) days.getChildAt(days.getChildCount() - 1)).getText().toString());
        days.getChildAt(days.getChildCount() - 1).performClick();
        ((EditText) create.findViewById(R.id.name_edit_text)).setText("Lunch walk");
        done.performClick();
        // Once Done has started the details screen, the create screen is already finishing.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertTrue(create.isFinishing());

        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        waitFor(() -> standings(details).size() == 2);
        // Each standings row reads "position name", from the two participants.
        assertEquals(Arrays.asList("1 Alice Walker", "2 Bob Stone"), standings(details));
        assertEquals("Lunch walk", text(details, R.id.challenge_name_tv));
        assertEquals("You created this challenge", text(details, R.id.challengedByTV));

        // Back on the Friends tab the new challenge is listed first, and Bob's tab lists it too.
        aliceMain.pause().resume();
        waitFor(() -> challenges(alice).size() == 3);
        assertEquals("Lunch walk", challenges(alice).get(0).getName());

        // signIn clears Alice's local data first, so Bob's tab shows only what the backend returns
        // for him.
        signIn("bob@example.com", "Bob123!");
        ActivityController<MainActivity> bobMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity bob = bobMain.get();
        waitFor(() -> challenges(bob).size() == 3);
        Challenge lunchWalk = challenges(bob).get(0);
        assertEquals("Challenged by Alice Walker", lunchWalk.getCreatedByText());

        // Bob opens it from its row; as it has no end, its menu offers invites, and he adds Carol.
        rows(bob).getView(0, null, list(bob)).findViewById(R.id.btnChallengeViewMore).performClick();
        Intent open = shadowOf(bob).getNextStartedActivityForResult().intent;
        ActivityController<ChallengeDetailsActivity> bobDetailsController = Robolectric.buildActivity(ChallengeDetailsActivity.class, open).setup();
        ChallengeDetailsActivity bobDetails = bobDetailsController.get();
        waitFor(() -> standings(bobDetails).size() == 2);
        // The menu fragment, tagged with the challenge id, shows the challenge's name as its group
        // name.
        assertEquals("Lunch walk", text(menu(bobDetails, lunchWalk), R.id.group_name));
        menu(bobDetails, lunchWalk).findViewById(R.id.inviteButton).performClick();
        // The invite page lists friends not yet in the challenge; Carol is at position 1.
        Activity invite = Robolectric.buildActivity(ChallengeDetailsInvitePage.class, shadowOf(bobDetails).getNextStartedActivity()).setup().get();
        ListView friends = invite.findViewById(R.id.potentialOponentsLV);
        waitFor(() -> invite.findViewById(R.id.doneChallengeTV) != null);
        assertEquals("Carol Jones", ((ChallengeFriend) friends.getAdapter().getItem(1)).getName());
        friends.performItemClick(null, 1, 0);
        invite.findViewById(R.id.doneChallengeTV).performClick();
        waitFor(invite::isFinishing);
        // Pause and resume reload the details, and the stored count of users rises to 3 once Carol
        // is in.
        bobDetailsController.pause().resume();
        waitFor(() -> T5DBHelper.getChallengeDetails(lunchWalk.getId()).getNumUsers() == 3);

        // Then he leaves it through the same menu.
        menu(bobDetails, lunchWalk).findViewById(R.id.leaveButton).performClick();
        waitFor(bobDetails::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bobDetails).getResultCode());
        // The result is handed to Bob's main screen with the original request intent, so the tab
        // drops the challenge.
        shadowOf(bob).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> challenges(bob).size() == 2);
        assertFalse(names(challenges(bob)).contains("Lunch walk"));
        // Nor does the server: the list fetched again on return does not hold it.
        bobMain.pause().resume();
        // Polls until APICallManager reports notReady for the GetMyChallenges call after the
        // reload, then checks the stored list.
        waitFor(() -> APICallManager.canICallAPI(bob, Constants.AsyncTasks.GetMyChallenges, null) == Constants.APIState.notReady);
        assertFalse(names(T5DBHelper.getListOfMyChallenges()).contains("Lunch walk"));
    }

    /** Alice is second in "Step it up", Carol in neither top slot: her row, bound over Alice's, is plain. */
    @Test
    public void aRecycledChallengeRowHighlightsOnlyTheCurrentUsersSlot() throws Exception {
        signIn("alice@example.com", "Alice123!");
        MainActivity alice = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> names(challenges(alice)).contains("Step it up"));
        // The row for "Step it up" is built at the challenge's index; since Alice is second, her
        // slot text is pink.
        View row = rows(alice).getView(names(challenges(alice)).indexOf("Step it up"), null, list(alice));
        int pink = app.getColor(R.color.bupaMyChallengesPink);
        assertEquals(pink, ((TextView) row.findViewById(R.id.myChallengePositionUser2)).getCurrentTextColor());

        signIn("carol@example.com", "Carol123!");
        // As in the results test, the highest badge id is recorded before MainActivity is built.
        T5DBHelper.insertOrReplaceMaxBCID(new badgePopUp((long) T5DBHelper.getBupaUser(app).getHighestBCID()));
        MainActivity carol = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> names(challenges(carol)).contains("Step it up"));
        // Carol's adapter binds over Alice's row as the convertView, which checks that the
        // recycled row's highlight is reset.
        rows(carol).getView(names(challenges(carol)).indexOf("Step it up"), row, list(carol));

        TextView second = row.findViewById(R.id.myChallengePositionUser2);
        assertEquals("2", second.getText().toString());
        // The second slot has the same text colour as its name and a white container, so nothing
        // of Alice's highlight is left.
        assertEquals(((TextView) row.findViewById(R.id.myChallengeNameUser2)).getCurrentTextColor(), second.getCurrentTextColor());
        assertEquals(app.getColor(R.color.white),
                ((ColorDrawable) row.findViewById(R.id.myChallengeContainerLayoutUser2).getBackground()).getColor());
    }

    /**
     * Carol came second in a finished friend challenge and her team second in a finished company
     * challenge; the main screen shows both results, each with its winner.
     */
    @Test
    public void finishedChallengeAndCampaignResultsShowTheirWinners() throws Exception {
        signIn("carol@example.com", "Carol123!");
        // Her latest badge's pop-up was shown on an earlier start.
        T5DBHelper.insertOrReplaceMaxBCID(new badgePopUp((long) T5DBHelper.getBupaUser(app).getHighestBCID()));
        MainActivity carol = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both result fragments are polled until each exists with a created view.
        waitFor(() -> result(carol, ChallengeResultTwoContestants.class) != null
                && result(carol, CorporateChallengeResultFragment.class) != null);

        View result = result(carol, ChallengeResultTwoContestants.class).getView();
        assertEquals("Midweek steps", text(result, R.id.challenge_title_tv));
        assertEquals("You came 2nd in Midweek steps", text(result, R.id.challenge_result_header_tv));
        // Scores are shown with thousands separators, e.g. 27,500.
        assertEquals("27,500", text(result, R.id.my_steps_value_tv));
        assertEquals("Bob Stone", text(result.findViewById(R.id.ChallengeResultUserView1st), R.id.user_name));
        assertEquals("31,000", text(result.findViewById(R.id.ChallengeResultUserView1st), R.id.score_tv));
        assertEquals("Carol Jones", text(result.findViewById(R.id.ChallengeResultUserView2nd), R.id.user_name));

        View campaign = result(carol, CorporateChallengeResultFragment.class).getView();
        assertEquals("Dave Coach", text(campaign, R.id.highestUserNameTV));
        assertEquals("78", text(campaign, R.id.highestUnitsValueTV));
        assertEquals("Pedal Pushers", text(campaign, R.id.myTeamTV));
    }

    /** Opens the details screen's menu (leave, invite) for the challenge. */
    private static View menu(ChallengeDetailsActivity details, Challenge challenge) {
        // Clicking the menu action adds a fragment to the framework fragment manager; idling lets
        // it attach before the lookup by tag.
        shadowOf(details).clickMenuItem(R.id.actionViewLayout_MenuButton);
        idle();
        return details.getFragmentManager().findFragmentByTag(String.valueOf(challenge.getId())).getView();
    }

    /**
     * The first fragment of the given class that has a view; null means not shown yet, which
     * waitFor keeps polling.
     */
    private static Fragment result(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * The list inside the FriendsFragment; null until that fragment has a view.
     */
    private static ListView list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendsFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.myChallengesListView);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static ArrayAdapter<Challenge> rows(MainActivity main) {
        ListView list = list(main);
        // The list's adapter is a HeaderViewListAdapter, and the ArrayAdapter it wraps is
        // returned; null if the list or adapter is missing.
        return list == null || list.getAdapter() == null ? null
                : (ArrayAdapter<Challenge>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The challenges the Friends tab lists. */
    private static List<Challenge> challenges(MainActivity main) {
        List<Challenge> challenges = new ArrayList<>();
        // A null adapter gives an empty list rather than a failure, so size checks can be polled.
        ArrayAdapter<Challenge> rows = rows(main);
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            challenges.add(rows.getItem(i));
        }
        return challenges;
    }

    private static List<String> names(List<Challenge> challenges) {
        List<String> names = new ArrayList<>();
        challenges.forEach(c -> names.add(c.getName()));
        return names;
    }

    /** The details screen's standings: position and name. */
    private static List<String> standings(ChallengeDetailsActivity details) {
        List<String> rows = new ArrayList<>();
        ListView list = details.findViewById(R.id.challenge_details_listview);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only ChallengeDetailsUser rows become entries; any other row type is skipped.
            if (list.getAdapter().getItem(i) instanceof ChallengeDetailsUser) {
                ChallengeDetailsUser user = (ChallengeDetailsUser) list.getAdapter().getItem(i);
                rows.add(user.getPosition() + " " + user.getName());
            }
        }
        return rows;
    }

    /**
     * Assumes the view is a TextView; a different view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Signs in as SignupOrLoginChooserActivity does (company key, then email and password, the
     * first-time screens done) after the last user's data is cleared.
     */
    private void signIn(String email, String password) {
        // Local data is cleared first, so the previous user's challenges, friends and session do
        // not carry over.
        new TeamSwitchManager().clearAllLocalData(app);
        AppSingleton singleton = AppSingleton.getInstance();
        // toBlocking().first() waits for the first emission, so the company data is set before the
        // tracing params and the identity sign-in.
        singleton.bupaSession.setCompanyData(singleton.restClient.authenticateCorporateIdentityWithKey("acme-join").toBlocking().first());
        HTTPHelper.setTracingParams();
        SignupOrLoginChooserActivity.storeSignedInUser(singleton.restClient
                .identitySignIn(new IdentityCredentials(email, password, null, null, false)).toBlocking().first());
        // Marking every first-time step finished lets MainActivity open without first-run screens.
        new FTUEManager(app).setAllStepsFinished();
    }

    /** Runs the main looper with its clock moved on a little, as time passes on a phone. */
    private static void idle() {
        // Moves the main looper's clock on by 20 ms, so delayed posts come due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall-clock time; past that, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time to work, and the idle runs what they posted
            // to the main looper.
            Thread.sleep(20);
            idle();
        }
    }
}
