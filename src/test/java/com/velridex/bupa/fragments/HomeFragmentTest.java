/*
 * Robolectric tests of the main screen's home tab. They cover the goals table, the activity feed
 * with its paging and likes, the weekly and monthly points charts drawn onto a recording canvas,
 * and goals completed online, offline or with no level rules stored. The backend is started once
 * for the class and is not reset between tests, so data written by one test stays for the next.
 * Before each test the app is reset and signed in; some tests then sign in again as another user.
 * openHome builds MainActivity and waits for goals and feed rows. The helpers read state back from
 * views, from the local database through T5DBHelper, or from the backend through HTTPHelper.
 */
package com.velridex.bupa.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.EventsViewAllLikes;
import com.velridex.bupa.LevelUpFragment;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.NetworkStateReceiver;
import com.velridex.bupa.dbaccess.LevelWpRulesDB;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main screen against the backend stand-in, signed in as Alice unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * User keys used to query the backend for goals and likes.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private static final String BOB = "8b3d5e61-bob";
    /**
     * Set by openHome and read by fragment and by the tests that use the activity directly; it is
     * null before openHome runs.
     */
    private MainActivity main;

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
        // Resets only the app; backend data from earlier tests stays.
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void showsTodaysGoalsTheFeedOfMeAndMyFriendsAndTheWeeksPoints() throws Exception {
        HomeFragment home = openHome();

        // Goal titles in the order of the table's rows.
        assertEquals(Arrays.asList("Walk 10,000 steps", "Meditate for 10 minutes", "Cook a healthy dinner"), goalTitles(home));
        List<String> feed = feedTexts(home);
        // Other tests of this class may have added newer events at the top.
        assertEquals(Arrays.asList("Alice added 8,200 steps to Spring into Summer", "Bob walked 12,400 steps via Fitbit",
                "Five ways to walk more", "Alice completed Walk 10,000 steps", "Bob completed Do 20 minutes of exercise",
                "Alice unlocked the Mindful Moment badge"), feed.subList(feed.size() - 6, feed.size()));
        // The feed leaves out this level event, which is not from the signed-in user or a friend.
        assertFalse(feed.contains("Carol reached level 4"));

        ViewGroup chartLayout = home.getView().findViewById(R.id.pointsChartLayout);
        // The chart is added later as child 0, replacing whatever was there before.
        waitFor(() -> chartLayout.getChildAt(0) instanceof org.achartengine.GraphicalView);

        // Draws the chart onto an off-screen canvas whose shadow records every text and circle.
        ShadowCanvas chart = draw(chartLayout.getChildAt(0));
        List<String> days = new ArrayList<>();
        // Counting i down from 6 to 0 gives the short English weekday names from six days ago
        // through today, oldest first.
        for (int i = 6; i >= 0; i--) {
            days.add(LocalDate.now().minusDays(i).format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)));
        }
        assertTrue(drawnTexts(chart).containsAll(days));
        // Alice's points over the six days before today: 120, 0, 80, 0, 90, 70 (higher is drawn higher).
        assertEquals(7, chart.getCirclePaintHistoryCount());
        // Only the first six circles are compared, the days before today; the seventh, today's, is
        // left out.
        float[] y = new float[6];
        for (int i = 0; i < 6; i++) {
            y[i] = chart.getDrawnCircle(i).centerY;
        }
        // A smaller y is higher on screen. With 120, 0, 80, 0, 90 and 70 points, 120 is highest,
        // then 90, 80 and 70, and the two zero days sit level at the bottom.
        assertTrue(y[0] < y[4] && y[4] < y[2] && y[2] < y[5] && y[5] < y[1] && y[1] == y[3]);

        // Switches to the monthly chart by calling the activity's handler with the button view,
        // rather than clicking it.
        main.onChartButtonPressed(home.getView().findViewById(R.id.buttonMonthlyChart));
        // The Monday of the current ISO week, formatted as day number and short month, is expected
        // among the monthly chart's labels.
        String thisMonday = LocalDate.now().with(java.time.DayOfWeek.MONDAY).format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH));
        ShadowCanvas monthly = draw(chartLayout.getChildAt(0));
        assertTrue(drawnTexts(monthly).contains(thisMonday));
        assertEquals(5, monthly.getCirclePaintHistoryCount());
    }

    @Test
    public void scrollingToTheEndOfTheFeedLoadsItsNextPage() throws Exception {
        // Signs in as a second account on top of setUp's sign-in.
        AppTestSupport.signIn("ACME01", "carol@example.com", "Carol123!");
        // Carol has cheered Bob on fifteen times: with her other events, more than a page of 15.
        for (int i = 1; i <= 15; i++) {
            // Posted straight to the backend before the screen opens, so the first fetch already
            // sees all fifteen.
            HTTPHelper.makeAPostAPICallWithJsonAsPostBody("api/Motivation",
                    "{\"fromUserKey\":\"c2e9f0a4-carol\",\"toUserID\":\"2\",\"message\":\"Cheer " + i + "\"}");
        }
        HomeFragment home = openHome();
        List<String> firstPage = feedTexts(home);
        // The first page holds exactly fifteen rows, header views not counted.
        assertEquals(15, firstPage.size());
        assertFalse(firstPage.contains("Carol reached level 4"));

        ListView list = home.getView().findViewById(R.id.feedListView);
        // Selecting the last row scrolls to the end of the feed, and that is what triggers the
        // next page to load.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> feedTexts(home).contains("Carol reached level 4"));
        List<String> feed = feedTexts(home);
        // The new page is appended; the first fifteen rows stay as they were.
        assertEquals(firstPage, feed.subList(0, 15));
        // Exactly fifteen motivations and one level event show that paging neither lost nor
        // repeated rows.
        assertEquals(15, feed.stream().filter(text -> text.startsWith("Carol motivated Bob")).count());
        assertEquals(1, Collections.frequency(feed, "Carol reached level 4"));
    }

    @Test
    public void completingGoalsMarksThemDoneShowsTheBannerAndANewLevelPopsUp() throws Exception {
        HomeFragment home = openHome();
        // Read before the click so the drop by one can be checked afterwards.
        int daysLeft = daysLeft(home, 0);

        goalRow(home, 0).findViewById(R.id.goalCompleteIcon).performClick();
        waitFor(() -> fragment(GoalBannerFragment.class) != null);
        // Goal 101 is marked done on the backend before the banner's details are checked.
        assertEquals(1, serverGoal(ALICE, 101).get("completeToday").getAsInt());
        waitFor(() -> daysLeft(home, 0) == daysLeft - 1);
        // A completed goal loses its click listener, so it cannot be completed twice.
        assertFalse(goalRow(home, 0).findViewById(R.id.goalCompleteIcon).hasOnClickListeners());
        View banner = fragment(GoalBannerFragment.class).getView();
        assertEquals("+20 WP", ((TextView) banner.findViewById(R.id.goalBannerWPTV)).getText().toString());
        assertEquals("Walk 10,000 steps", ((TextView) banner.findViewById(R.id.goalBannerTitleTV)).getText().toString());
        // Moves the main looper clock four seconds so the delayed removal of the banner runs.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertNull(fragment(GoalBannerFragment.class));

        // 1460 + 20 + 20 points reach level 6.
        assertNull(fragment(LevelUpFragment.class));
        // The second goal's 20 points take the total over the level threshold.
        goalRow(home, 1).findViewById(R.id.goalCompleteIcon).performClick();
        waitFor(() -> fragment(LevelUpFragment.class) != null);
        View levelUp = fragment(LevelUpFragment.class).getView();
        assertTrue(((TextView) levelUp.findViewById(R.id.levelUpMessage)).getText().toString().contains("6"));
        levelUp.findViewById(R.id.levelUpContinueButton).performClick();
        // Runs the pending fragment removal queued by the continue button.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(LevelUpFragment.class));
    }

    @Test
    public void aLikeCountsAndTheLikersScreenListsWhoLiked() throws Exception {
        // Liking shows in the row at once, while the backend is only polled after it.
        HomeFragment home = openHome();
        View row = feedRow(home, "Bob walked 12,400 steps via Fitbit");
        assertEquals("0 likes", ((TextView) row.findViewById(R.id.likesTVOverlay)).getText().toString());

        // The row view from the adapter is updated in place, so the same view is asserted right
        // after the click with no wait.
        row.findViewById(R.id.likeButton).performClick();
        assertEquals("1 like", ((TextView) row.findViewById(R.id.likesTV1)).getText().toString());
        assertEquals("Liked", ((TextView) row.findViewById(R.id.likeLikedTV)).getText().toString());
        assertFalse(row.findViewById(R.id.likeButton).isEnabled());
        // Polls the backend until post 1006 lists exactly one liker.
        waitFor(() -> AppSingleton.getInstance().restClient.getAllUsersWhoLikedPost(ALICE, "1006").toBlocking().first().size() == 1);

        row.findViewById(R.id.viewAllLikesClickListenerRL).performClick();
        // Robolectric records the intent, and the likers screen is then built from it by hand.
        Intent likes = shadowOf(main).getNextStartedActivity();
        EventsViewAllLikes likers = Robolectric.buildActivity(EventsViewAllLikes.class, likes).setup().get();
        ListView users = likers.findViewById(R.id.user_list);
        waitFor(() -> users.getAdapter().getCount() == 1);
        assertEquals("1 person liked this", ((TextView) likers.findViewById(R.id.num_likes)).getText().toString());
        // Searches every TextView in the row, so the check does not depend on the row's layout.
        assertTrue(texts(users.getAdapter().getView(0, null, users)).contains("Alice Walker"));
    }

    @Test
    public void aGoalCompletedOfflineIsSentWhenTheNetworkReturnsAndHomeRefreshes() throws Exception {
        // Signs in as the second account, whose goal 104 is not yet done on the backend.
        AppTestSupport.signIn("ACME01", "bob@example.com", "Bob123!");
        HomeFragment home = openHome();
        // The points charts that a goal done offline adds to have come.
        waitFor(() -> T5DBHelper.getBarChart(Constants.HistoryContext.WEEKLY) != null
                && T5DBHelper.getBarChart(Constants.HistoryContext.MONTHLY) != null
                && T5DBHelper.getBarChart(Constants.HistoryContext.ALLTIME) != null);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same connection can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int daysLeft = daysLeft(home, 0);

        goalRow(home, 0).findViewById(R.id.goalCompleteIcon).performClick();
        // The count drops at once even though offline, while the backend still shows the goal as
        // not done.
        assertEquals(daysLeft - 1, daysLeft(home, 0));
        assertEquals(0, serverGoal(BOB, 104).get("completeToday").getAsInt());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A new view object appearing is taken as the sign that home has been refreshed.
        View before = home.getView();
        // Built by hand and given a PendingResult of type TYPE_REGISTERED. onReceive is called
        // directly below, so the system never sets one.
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        // Android hands a receiver that an activity registered that activity as context (Robolectric
        // hands it the base context), so the broadcast is delivered here as the platform does.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_REGISTERED, false, false, null, 0, 0));
        receiver.onReceive(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        waitFor(() -> home.getView() != before);
        // The completion held while offline has now reached the backend.
        assertEquals(1, serverGoal(BOB, 104).get("completeToday").getAsInt());
        assertEquals(daysLeft - 1, daysLeft(home, 0));
        assertFalse(goalRow(home, 0).findViewById(R.id.goalCompleteIcon).hasOnClickListeners());
    }

    @Test
    public void aGoalCompletedWithNoLevelRulesStoredAddsItsPointsAndKeepsTheLevel() throws Exception {
        HomeFragment home = openHome();
        // Waits until the rules have loaded, so a late load cannot refill the table after it is
        // emptied.
        waitFor(() -> !LevelWpRulesDB.getListLevelWpRules().isEmpty());
        T5DBHelper.getDaoSession().getLevelWpRulesDao().deleteAll();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, so the completion is handled locally and the stored user can be read right
        // after the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        int points = T5DBHelper.getBupaUserWithSession().getXpPoints();
        int level = T5DBHelper.getBupaUserWithSession().getLevel();

        goalRow(home, 0).findViewById(R.id.goalCompleteIcon).performClick();
        BupaUser stored = T5DBHelper.getBupaUserWithSession();
        // The goal's 20 points are added even though no level rules are stored.
        assertEquals(points + 20, (int) stored.getXpPoints());
        assertEquals(level, (int) stored.getLevel());
    }

    /**
     * Builds MainActivity, stores it in main, and waits for a titled first goal row and more than
     * one feed row.
     */
    private HomeFragment openHome() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = fragment(HomeFragment.class);
        // goalRow returns null until the table has rows, and the wait allows for that.
        waitFor(() -> goalRow(home, 0) != null && goalRow(home, 0).findViewById(R.id.GoalTitle) != null
                && ((ListView) home.getView().findViewById(R.id.feedListView)).getAdapter().getCount() > 1);
        return home;
    }

    /**
     * Returns the first fragment of that type, or null when none is attached.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The user's goal as the stand-in now has it for today. */
    private static JsonObject serverGoal(String userKey, int usgid) throws Exception {
        for (JsonElement goal : JsonParser.parseString(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/goals/user/" + userKey, null)).getAsJsonArray()) {
            if (goal.getAsJsonObject().get("usgid").getAsInt() == usgid) {
                return goal.getAsJsonObject();
            }
        }
        return null;
    }

    private static View goalRow(HomeFragment home, int index) {
        // getChildAt returns null for an index past the last row.
        return home.getTableLayout().getChildAt(index);
    }

    private static int daysLeft(HomeFragment home, int index) {
        // Parses the digits before the first space; a text with no space makes substring throw.
        String text = ((TextView) goalRow(home, index).findViewById(R.id.daysRemainingText)).getText().toString();
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    private static List<String> goalTitles(HomeFragment home) {
        TableLayout table = home.getTableLayout();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            titles.add(((TextView) table.getChildAt(i).findViewById(R.id.GoalTitle)).getText().toString());
        }
        return titles;
    }

    /** Each feed row's description, or a tailored article's header. */
    private static List<String> feedTexts(HomeFragment home) {
        ListView list = home.getView().findViewById(R.id.feedListView);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.descriptionTV);
            out.add((text != null ? text : (TextView) row.findViewById(R.id.tailored_content_header)).getText().toString());
        }
        return out;
    }

    private static View feedRow(HomeFragment home, String description) {
        ListView list = home.getView().findViewById(R.id.feedListView);
        // Adds the header count back to turn a text index into an adapter position. A description
        // that is not found gives -1 plus the header count.
        int index = feedTexts(home).indexOf(description) + list.getHeaderViewsCount();
        return list.getAdapter().getView(index, null, list);
    }

    /**
     * Depth-first, so TextViews come out in layout order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static ShadowCanvas draw(View chart) {
        // The view is not attached to a window, so it is measured and laid out by hand at exactly
        // 700 by 400 before it can draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> drawnTexts(ShadowCanvas canvas) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            out.add(canvas.getDrawnTextEvent(i).text);
        }
        return out;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows twice the other class's limit. Each round sleeps 20 ms for background work, then
        // runs whatever is due on the main looper without moving its clock.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
