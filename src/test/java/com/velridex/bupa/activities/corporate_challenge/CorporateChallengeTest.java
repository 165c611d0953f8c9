/*
 * One end-to-end scenario in which a new account is created under a company found by key and the
 * campaign is stored. The user then joins a team on the join screen. The details screen then shows
 * top teams, top users and one team's members. Robolectric builds each screen from the intent the
 * previous screen started, so the test follows the app's own navigation. The local waitFor checks
 * a condition, sleeps 20 ms and advances the main looper 20 ms in each round, and fails after 10
 * s. items unwraps header adapters, and rows turns each team or member entry into "position name"
 * for comparison.
 */
package com.velridex.bupa.activities.corporate_challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.activities.authentication.SignupOrLoginChooserActivity;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.CampaignLeaderboard;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The company challenge (campaign) against the backend stand-in: a new colleague joins a team. */
@RunWith(RobolectricTestRunner.class)
public class CorporateChallengeTest {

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
        app = AppTestSupport.freshApp();
    }

    @Test
    public void teamJoinedShowsTheTopTeamsAndTheTeamsMembers() throws Exception {
        // A new colleague at Acme, with the campaign stored as the home screen stores it.
        AppSingleton singleton = AppSingleton.getInstance();
        // The company lookup, tracing setup and account creation run in this order, each blocking
        // on its observable with toBlocking().first() before the next step.
        singleton.bupaSession.setCompanyData(singleton.restClient.authenticateCorporateIdentityWithKey("acme-join").toBlocking().first());
        HTTPHelper.setTracingParams();
        SignupOrLoginChooserActivity.storeSignedInUser(singleton.restClient.identityCreateNewAccount(
                new IdentityCredentials("dana@example.com", "Dana1234", "Dana", "Lee", false)).toBlocking().first());
        // The user key is read back from the stored user, so storeSignedInUser must already have
        // run.
        String userKey = T5DBHelper.getBupaUser(app).getUserKey();
        GetCampaignInfoAsyncTask.saveToDB(new GetCampaignInfoAsyncTask(app, userKey).doAPICall(null, false));
        // Before the user joins, the stored campaign reports userJoined as false, which is why the
        // join screen is opened.
        assertFalse(T5DBHelper.getCampaignInfo().get(0).getUserJoined());

        // Not joined yet: the join screen (as the home screen opens it) lists the teams to pick.
        Intent joinIntent = new Intent(app, JoinCorporateChallengeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Activity join = Robolectric.buildActivity(JoinCorporateChallengeActivity.class, joinIntent).setup().get();
        ListView teams = join.findViewById(R.id.join_campaign_teams_lv);
        // Three teams are offered, and the join button stays disabled until one is picked.
        waitFor(() -> items(teams).size() == 3);
        assertFalse(join.findViewById(R.id.join_campaign_join_button).isEnabled());
        List<String> names = new ArrayList<>();
        items(teams).forEach(team -> names.add(((BupaCampaignTeam) team).getTeamName()));
        // Indexes in items exclude headers, but performItemClick counts them, so the header count
        // is added to turn the team's index into its list position.
        teams.performItemClick(null, names.indexOf("IT Trekkers") + teams.getHeaderViewsCount(), 0);
        join.findViewById(R.id.join_campaign_join_button).performClick();
        // Joining is asynchronous, and the screen starting its next activity marks it finished.
        // After that the result code is RESULT_OK and the stored campaign shows the user as
        // joined.
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertTrue(T5DBHelper.getCampaignInfo().get(0).getUserJoined());

        // The details: a moment later the invite pop-up; the top teams, then my team's members.
        Activity details = Robolectric.buildActivity(CorporateChallengeDetailsActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        ListView list = details.findViewById(R.id.corporateChallengeListView);
        // The wait also covers the second team's member count reaching 2, not just the three rows
        // being present.
        waitFor(() -> rows(list).size() == 3 && ((CampaignLeaderboard) items(list).get(1)).getMemberCount() == 2);
        assertEquals(Arrays.asList("1 Marketing Movers", "2 IT Trekkers", "3 Finance Fast Feet"), rows(list));
        // The participants field shows 5 people taking part.
        assertEquals("5", ((TextView) details.findViewById(R.id.participants)).getText().toString());
        // The invite pop-up appears after a delay, so the main looper's clock is moved on one
        // second before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(details.getString(R.string.campaign_invite_popup_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The pop-up is dismissed so that the next steps act on the screen behind it.
        ShadowDialog.getLatestDialog().dismiss();

        ((RadioButton) details.findViewById(R.id.TopUsersButtonRadio)).setChecked(true);
        // Top users lists only the two ranked members, with the new user second.
        waitFor(() -> rows(list).equals(Arrays.asList("1 Dave Coach", "2 Dana Lee")));

        // A team of the top teams opens its members.
        ((RadioButton) details.findViewById(R.id.TopTeamsButtonRadio)).setChecked(true);
        // Adding the header count makes the position that of the first team, ranked 1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        AppCompatActivity members = Robolectric.buildActivity(CorporateChallengeTeamMembersActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The members screen's action bar title is the name of the team that was tapped.
        assertEquals("Marketing Movers", members.getSupportActionBar().getTitle());
        ListView memberList = members.findViewById(R.id.team_members_lv);
        waitFor(() -> rows(memberList).equals(Arrays.asList("1 Bob Stone", "2 Alice Walker")));
    }

    /**
     * Returns every item of the wrapped adapter, of any type, or an empty list while no adapter is
     * set.
     */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The rows a list shows: position and name of each team or member. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (Object item : items(list)) {
            // Only team and member entries become rows, and any other item is skipped, so the list
            // compared holds rankings only.
            if (item instanceof CampaignLeaderboard) {
                rows.add(((CampaignLeaderboard) item).getLeaderboardPosition() + " " + ((CampaignLeaderboard) item).getTeamName());
            } else if (item instanceof CampaignTeamMemberLeaderboard) {
                rows.add(((CampaignTeamMemberLeaderboard) item).getLeaderboardPosition() + " " + ((CampaignTeamMemberLeaderboard) item).getName());
            }
        }
        return rows;
    }

    /** Runs the main looper with its clock moved on a little, as time passes on a phone. */
    private static void idle() {
        // Moves the main looper's clock on by 20 ms and runs the work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall-clock time, checked before each round.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives background threads time to finish, and idle() then runs anything they
            // posted to the main thread.
            Thread.sleep(20);
            idle();
        }
    }
}
