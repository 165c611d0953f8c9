/*
 * Robolectric tests of the friends features: the Friends tab leaderboard and its full screen,
 * confirming a friend request from notifications, unfriending or removing someone from a team
 * through the connections list, and sending a motivation from a friend's profile. Before each
 * test, AsyncTask work is moved onto the real thread pool and counted in a shared counter. This
 * lets waitFor poll real background work while it advances the paused main looper until a
 * condition holds. Results are read from views, from the local friend table through T5DBHelper, or
 * from the backend over HTTP. The backend is stopped once, after the last test.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.leaderboardUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Friends tab's leaderboard, friend requests confirmed, connections and motivation, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendConnectionsTest {

    /**
     * Key of the signed-in account, passed to the REST client when her teams are fetched.
     */
    private static final String ALICE = "4f7c1a2e-alice";

    /**
     * setUp calls AppTestSupport.startBackend before every test, including after the removal test
     * has stopped the backend partway through.
     */
    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** The app's AsyncTasks that have not yet finished, counted as the tasks are handed to the pool. */
    private static final AtomicInteger tasksRunning = new AtomicInteger();

    /** Each test starts from the seed data, as the tests change who is whose friend. */
    @Before
    public void setUp() throws Exception {
        // Replaces Robolectric's paused executor so each task runs on the real
        // THREAD_POOL_EXECUTOR. The counter goes up at handoff, before the task is queued, so a
        // queued task that has not started still counts and waitFor never reads zero too early.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksRunning.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksRunning.decrementAndGet();
                }
            });
        });
        // The backend comes up first, the app is reset, and only then is the account signed in.
        AppTestSupport.startBackend();
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void theFriendsTabAndTheFullLeaderboardRankTheFriends() throws Exception {
        // The three rows only mean the first fetch has returned. Later results can still reset the
        // tab, so the wait also needs the counter at zero and an idle main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each fetch that comes back rebuilds the tab or sets its leaderboard back to weekly, so the
        // range is chosen once no task is left to run and no result waits to be shown.
        waitFor(() -> friendsTab(main) != null && friendsTab(main).findViewById(R.id.lvFriendsLeaderboard) != null
                && ((ViewGroup) friendsTab(main).findViewById(R.id.lvFriendsLeaderboard)).getChildCount() == 3
                && tasksRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        ViewGroup rows = friendsTab(main).findViewById(R.id.lvFriendsLeaderboard);
        // Clicked only after everything has settled, so no late fetch can switch the list back to
        // weekly after the all-time choice.
        friendsTab(main).findViewById(R.id.buttonAllTimeFriendsLeaderboard).performClick();
        // Rows are ranked by all-time points in descending order: 5200 is first, 2120 second and
        // 1460 third.
        assertEquals(Arrays.asList("1 Dave Coach 5200", "2 Bob Stone 2120", "3 Alice Walker 1460"), texts(rows));

        friendsTab(main).findViewById(R.id.view_all_leaderboard_button).performClick();
        // Robolectric records the launched intent but does not start the activity, so the test
        // builds the screen from that intent itself.
        Intent viewAll = shadowOf(main).getNextStartedActivity();
        LeaderboardActivity all = Robolectric.buildActivity(LeaderboardActivity.class, viewAll).setup().get();
        // The full screen also gets the all-time range, so both lists show the same range. Its
        // rows are compared right away, with no wait.
        all.findViewById(R.id.buttonAllTimeFriendsLeaderboard).performClick();
        assertEquals(texts(rows), texts(all.findViewById(R.id.lvFriendsLeaderboard)));
    }

    @Test
    public void aConfirmedRequestMakesAFriendAndUnfriendingEndsIt() throws Exception {
        // Reads the notification list, confirms the request in row 1 and waits for the friend to
        // reach the local table. It then unfriends her through the connections screen.
        NewNotificationActivity notifications = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        ListView messages = notifications.findViewById(R.id.notificationMessageListView);
        // Needs more than one row because the request is read at position 1.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 1);
        View request = messages.getAdapter().getView(1, null, messages);
        assertTrue(((TextView) request.findViewById(R.id.notif_messageTV)).getText().toString().contains("Carol Jones"));
        request.findViewById(R.id.confirmButtonFR).performClick();
        // The friend table is written by background work after the confirm, so the test polls it
        // instead of checking once.
        waitFor(() -> friendNames().contains("Carol Jones"));

        MyConnectionsActivity connections = Robolectric.buildActivity(MyConnectionsActivity.class).setup().get();
        ListView list = connections.findViewById(R.id.myConnectionsList);
        // A TreeSet ignores row order; it also merges duplicate names, so a repeated row would not
        // be caught here.
        assertEquals(set("Bob Stone", "Carol Jones", "Dave Coach"), new TreeSet<>(names(list)));

        // Unfriended from the row's menu: the row goes, and the refreshed leaderboard leaves her out.
        list.getAdapter().getView(names(list).indexOf("Carol Jones"), null, list).findViewById(R.id.btnConnected).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.option_1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Checked with no wait: the adapter drops the row as soon as the dialog is confirmed. The
        // local friend table catches up later.
        assertEquals(set("Bob Stone", "Dave Coach"), new TreeSet<>(names(list)));
        // Also requires an unaffected friend to remain, so an emptied table cannot pass.
        waitFor(() -> !friendNames().contains("Carol Jones") && friendNames().contains("Bob Stone"));
    }

    /** The team's admin removes Bob while the network is down: she is told it failed. */
    @Test
    public void aRemovalFromTheTeamThatFailsIsShownAsAnError() throws Exception {
        // Her teams, as the main screen's refresh stores them, and her friends, as the full leaderboard's screen does.
        T5DBHelper.insertOrReplaceUserTeams(AppSingleton.getInstance().restClient.getUserTeams(ALICE).toBlocking().first());
        // The activity is built only so it fills the local friend table; the test keeps no
        // reference to it.
        Robolectric.buildActivity(LeaderboardActivity.class).setup();
        waitFor(() -> friendNames().contains("Bob Stone"));
        MyConnectionsActivity connections = Robolectric.buildActivity(MyConnectionsActivity.class).setup().get();
        ListView list = connections.findViewById(R.id.myConnectionsList);
        list.getAdapter().getView(names(list).indexOf("Bob Stone"), null, list).findViewById(R.id.btnConnected).performClick();
        // The custom view of the dialog that opened from the friend's row menu.
        View remove = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.option_2);
        // Checking VISIBLE here makes a hidden removal option fail at once, not as a timeout
        // further on.
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();

        // Stopped after the option is chosen and before the dialog is confirmed, so only the
        // removal request meets a dead backend.
        server.BackendServer.stop();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The expected text comes from the app's own resources, so it follows any change to that
        // string.
        String failed = connections.getString(R.string.generic_error_message);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMotivationSentShowsInTheFriendsFeed() throws Exception {
        // The profile is opened for friend id 2, passed as a long extra.
        Intent profileIntent = new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class).putExtra("friendId", 2L);
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, profileIntent).setup().get();
        TextView feedTitle = profile.findViewById(R.id.friendFeedTitleTextView);
        // Waiting on the feed title holds off the motivate click until the profile screen has
        // filled in the friend's data.
        waitFor(() -> "Bob's activity".equals(feedTitle.getText().toString()));
        profile.findViewById(R.id.friend_motivate_button).performClick();
        Intent motivationIntent = shadowOf(profile).getNextStartedActivity();

        MotivationNewActivity motivation = Robolectric.buildActivity(MotivationNewActivity.class, motivationIntent).setup().get();
        ((TextView) motivation.findViewById(R.id.editTextSendMessage)).setText("Great run today!");
        // The send control is the action view of a menu item on the appcompat action bar, so the
        // click goes to that view directly.
        Toolbar bar = motivation.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.actionViewLayout_SendMotivations).getActionView().performClick();
        // The activity finishing is taken as the sign that the send went through.
        waitFor(motivation::isFinishing);

        // The friend's feed is read straight from the backend, so the check does not depend on any
        // screen.
        BupaEventFeed[] bobsFeed = JSONHelper.fromJsonList(HTTPHelper.makeAGetAPICallToT5("api/activities/v5/friends/8b3d5e61-bob", null),
                BupaEventFeed[].class);
        List<String> descriptions = new ArrayList<>();
        // Collects only descriptions, so the assertion is a membership test and ignores event
        // order.
        for (BupaEventFeed event : bobsFeed) {
            descriptions.add(event.getDesc());
        }
        assertTrue(descriptions.contains("Alice motivated Bob: Great run today!"));
    }

    /** The Friends tab's view, once created. */
    private static View friendsTab(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendsFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Names from the local friend table. The tests poll this to see writes made by background
     * work.
     */
    private static List<String> friendNames() {
        List<String> names = new ArrayList<>();
        for (leaderboardUser user : T5DBHelper.getListOfFriends()) {
            names.add(user.getName());
        }
        return names;
    }

    /** Rank, name and points of each leaderboard row. */
    private static List<String> texts(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.add(text(row, R.id.leaderboard_rankingTV) + " " + text(row, R.id.leaderboard_usernameTV) + " "
                    + text(row, R.id.leaderboard_userPointsTV));
        }
        return out;
    }

    /**
     * Each row is built from the adapter with no convertView, so names can be read before the
     * ListView has laid out any child.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.userName));
        }
        return out;
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    /**
     * Throws if the view holds no TextView with that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Checks the condition first, so one that already holds returns at once. After that, each 20
     * ms round sleeps in real time so pool threads can progress, then moves the main looper clock
     * 20 ms so posted results and short delays run. After 10 seconds the assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
