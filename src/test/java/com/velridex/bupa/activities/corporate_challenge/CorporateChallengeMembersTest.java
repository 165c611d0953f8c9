/*
 * Robolectric tests for the team members screen and the challenge details screen, run against a
 * backend started once per class, with a fresh app and a signed-in user before each test. Each
 * test builds its activity and then polls with AppTestSupport.waitFor until the list holds the
 * expected number of member entries, because loading is asynchronous. The members helper unwraps
 * any header adapter, so counts and indexes refer only to member entries. The tests cover paging
 * at 20 entries, a friend request sent from a row followed by opening that member's profile, and
 * the user's own row pinned when they rank 21st.
 */
package com.velridex.bupa.activities.corporate_challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The members of Globex's company challenge, whose one team (Globex Striders) has Erin in last
 * place behind twenty colleagues: paging, a friend request from a row, and her own pinned row.
 */
@RunWith(RobolectricTestRunner.class)
public class CorporateChallengeMembersTest {

    /**
     * The signed-in user's key, used to ask the backend for their pending friend requests.
     */
    private static final String ERIN = "e6f2a8d4-erin";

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
        // A fresh app before each sign-in keeps one test's stored data from leaking into the next.
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("GLBX02", "erin@example.com", "Erin123!");
    }

    /** The team's list shows a page of 20 and, scrolled to its end, loads the rest. */
    @Test
    public void teamMembersLoadPageByPageAsTheListScrolls() throws Exception {
        ListView list = openTeam().findViewById(R.id.team_members_lv);
        // The first page holds 20 members, so the last one on it is at index 19.
        AppTestSupport.waitFor(() -> members(list).size() == 20);
        assertEquals("Runner 20", members(list).get(19).getName());

        // Selecting the last row of the first page scrolls the list to its end, which loads the
        // next page. The total then becomes 21, with the user's own entry last and ranked 21.
        list.setSelection(19);
        AppTestSupport.waitFor(() -> members(list).size() == 21);
        assertTrue(members(list).get(20).getIsMe());
        assertEquals(21, members(list).get(20).getLeaderboardPosition().intValue());
    }

    /** A colleague's add button asks them to be friends, after which the row shows the request pending; a tap opens their profile. */
    @Test
    public void aColleagueIsAskedToBeFriendsFromTheTeamList() throws Exception {
        Activity team = openTeam();
        ListView list = team.findViewById(R.id.team_members_lv);
        AppTestSupport.waitFor(() -> members(list).size() == 20);
        // Passing a null convertView builds a new row for the first member, so the button state
        // reflects the adapter's current data and not a recycled view.
        View add = list.getAdapter().getView(0, null, list).findViewById(R.id.ib_user_status_button);
        assertTrue(add.isEnabled());
        add.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The row is rebuilt on each poll, and the button turns disabled once the request is
        // pending.
        AppTestSupport.waitFor(() -> !list.getAdapter().getView(0, null, list).findViewById(R.id.ib_user_status_button).isEnabled());
        // The backend must confirm the request too: the blocking call returns the pending friend
        // ids, and one of them must be 101, the member in the first row.
        assertTrue(Arrays.stream(AppSingleton.getInstance().restClient.getPendingFriends(ERIN).toBlocking().first()).anyMatch(id -> id == 101));

        // Tapping the row starts the profile screen for a result, with the member's id in the
        // "friendId" extra.
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(team).getNextStartedActivityForResult().intent;
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(101L, profile.getLongExtra("friendId", 0));
    }

    /** On the top users tab, ranked below fifth, her own row is pinned below the list. */
    @Test
    public void myRowIsPinnedWhenIRankBelowFifth() throws Exception {
        // The campaign is fetched and saved to the database before the details screen opens, so
        // the screen has it to read.
        GetCampaignInfoAsyncTask.saveToDB(new GetCampaignInfoAsyncTask(app, ERIN).doAPICall(null, false));
        // As the home screen opens it for a campaign she has joined.
        Intent open = new Intent(app, CorporateChallengeDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // setup() takes the activity through create, start and resume, so its list starts loading
        // at once.
        Activity details = Robolectric.buildActivity(CorporateChallengeDetailsActivity.class, open).setup().get();
        ListView list = details.findViewById(R.id.corporateChallengeListView);
        ((RadioButton) details.findViewById(R.id.TopUsersButtonRadio)).setChecked(true);
        // 21 entries means the whole team ranking is shown, including the user's own entry.
        AppTestSupport.waitFor(() -> members(list).size() == 21);

        // Ranked 21st, below fifth, so the pinned row under the list is visible. Its rank "21",
        // ending "st" and name "Me" join to "21st Me".
        View mine = details.findViewById(R.id.myUserRow);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("21st Me", text(mine, R.id.leaderboard_rankingTV) + text(mine, R.id.leaderboard_rankingEndTV)
                + " " + text(mine, R.id.leaderboard_usernameTV));
        // The add button on the user's own pinned row is disabled.
        assertFalse(mine.findViewById(R.id.ib_user_status_button).isEnabled());
    }

    /** The team members screen as a team of the top teams opens it. */
    private Activity openTeam() {
        // The team id 31 and name are passed as extras under the keys the members screen reads, as
        // a top-teams row passes them.
        Bundle extras = new Bundle();
        extras.putInt("Team_ID", 31);
        extras.putString("Team_name", "Globex Striders");
        Intent intent = new Intent(app, CorporateChallengeTeamMembersActivity.class).putExtras(extras);
        return Robolectric.buildActivity(CorporateChallengeTeamMembersActivity.class, intent).setup().get();
    }

    /**
     * Collects only member entries and skips items of any other type. Before an adapter is set it
     * returns an empty list, so callers can poll it.
     */
    private static List<CampaignTeamMemberLeaderboard> members(ListView list) {
        List<CampaignTeamMemberLeaderboard> members = new ArrayList<>();
        // Header views wrap the adapter in a HeaderViewListAdapter, so the wrapped adapter is read
        // to keep headers out of the indexes.
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CampaignTeamMemberLeaderboard) {
                members.add((CampaignTeamMemberLeaderboard) adapter.getItem(i));
            }
        }
        return members;
    }

    /**
     * Reads a view's text by id. The view must be a TextView, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
