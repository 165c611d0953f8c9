/*
 * Exercises the main screen while signed in against the test backend. It covers tab switching with
 * the action bar's notification count and settings item, a badge pop-up raised after a goal is
 * completed, and the welcome-back screen that lists friends' events newer than a stored id. Each
 * test stores the activity in main, which fragment searches. The class's own waitFor allows 20 s,
 * twice the shared helper's limit, and idles the main looper between polls so posted UI work runs
 * while background threads fetch.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.activities.settings.NewSettingsActivity;
import com.velridex.bupa.asyncTasks.SendMotivationAsyncTask;
import com.velridex.bupa.fragments.BadgePopUpFragment;
import com.velridex.bupa.fragments.ConnectFragment;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.fragments.GoalBannerFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.fragments.ProfileFragment;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.sliding_tab.SlidingTabLayout;
import com.velridex.com.gdao.badgePopUp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, action bar menu and pop-ups, signed in as Alice against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Id under which the backend's log records this user's requests; it is also passed to the
     * motivation task.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    /**
     * Must be set by each test before fragment is called, since fragment reads it.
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
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void tabsSwitchAndTheMenuCountsNotificationsAndOffersSettingsOnTheProfileTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = main.getToolbar().getMenu();
        // Two unread messages, a friend request and a team invite, and two what's new items.
        TextView count = main.findViewById(R.id.notification_indicator_message_count_TV);
        waitFor(() -> "6".contentEquals(count.getText()));
        // The menu's delayed update from the stored counts shows the same number.
        waitFor(() -> !AppThreadsFinished.appCodeRunsElsewhere());
        // Once no background thread runs app code, 200 ms of looper time lets the menu's delayed
        // update run, and the count must still read 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("6", count.getText().toString());
        // Settings is hidden on the home tab, which the screen opens on.
        assertFalse(menu.findItem(R.id.action_settings).isVisible());

        SlidingTabLayout tabs = main.findViewById(R.id.slidingLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        List<Class<? extends Fragment>> pages = Arrays.asList(HomeFragment.class, FriendsFragment.class, ConnectFragment.class, ProfileFragment.class);
        // Tabs are visited in the order 2, 1, 3, so the last one is the profile tab, where the
        // settings item must become visible.
        for (int tab : new int[]{2, 1, 3}) {
            select(tabs, tab);
            assertEquals(tab, pager.getCurrentItem());
            // pages is indexed like the tabs, so each visited tab's fragment class must be
            // attached.
            assertNotNull(fragment(pages.get(tab)));
        }
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewSettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings and the notifications screen are both started for a result, with request codes
        // 516 and 511 checked as exact values.
        assertEquals(516, settings.requestCode);

        main.findViewById(R.id.actionViewLayout_NotificationIndicator).performClick();
        ShadowActivity.IntentForResult notifications = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewNotificationActivity.class.getName(), notifications.intent.getComponent().getClassName());
        assertEquals(511, notifications.requestCode);

        select(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
        // Back on tab 0, the settings item hides again.
        assertFalse(menu.findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void aBadgeEarnedSinceShowsInAPopUpOnce() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile tab stores the badges; then Alice cheers Bob on, which earns the Motivator badge.
        main.selectTab(3);
        // Waits for two stored facts: a badge found by getBadgeOnBCID(6), and badge pop-up record
        // 4.
        waitFor(() -> T5DBHelper.getBadgeOnBCID(6).isPresent() && T5DBHelper.badgePopUpContains(new badgePopUp(4L)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first profile fetch opens a pop-up for the badge Alice already had (Mindful Moment),
        // which closes itself if the badges were not stored yet and is continued if it shows.
        BadgePopUpFragment earlier = fragment(BadgePopUpFragment.class);
        // Whether the earlier pop-up is attached depends on timing, so it is dismissed only if
        // present.
        if (earlier != null) {
            earlier.getView().findViewById(R.id.ContinueButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        SendMotivationAsyncTask motivation = new SendMotivationAsyncTask(main, ALICE, 2, "Keep going!");
        motivation.execute();
        // AsyncTask reports FINISHED only after onPostExecute, so the backend has handled the
        // cheer before a goal is completed.
        waitFor(() -> motivation.getStatus() == AsyncTask.Status.FINISHED);
        main.selectTab(0);

        // Completing a goal fetches the profile again, which now names the new badge.
        HomeFragment home = fragment(HomeFragment.class);
        // Polls the goal table's first row until its complete icon exists.
        waitFor(() -> home.getTableLayout().getChildAt(0).findViewById(R.id.goalCompleteIcon) != null);
        home.getTableLayout().getChildAt(0).findViewById(R.id.goalCompleteIcon).performClick();
        waitFor(() -> fragment(BadgePopUpFragment.class) != null);
        View popUp = fragment(BadgePopUpFragment.class).getView();
        // The pop-up's unlock text and points come from the profile response that names the new
        // badge.
        assertEquals("You unlocked the Motivator badge!", ((TextView) popUp.findViewById(R.id.badgeUnlockInfo)).getText().toString());
        assertEquals("25 WP", ((TextView) popUp.findViewById(R.id.badgePointsTV)).getText().toString());
        popUp.findViewById(R.id.ContinueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue removes the pop-up fragment, so no BadgePopUpFragment remains attached.
        assertNull(fragment(BadgePopUpFragment.class));

        // The next profile fetch names the same badge, which is not shown again.
        home.getTableLayout().getChildAt(1).findViewById(R.id.goalCompleteIcon).performClick();
        // The banner for the second goal shows that the second completion has been handled, so the
        // absence of a pop-up afterwards is not just a late arrival.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GoalBannerFragment
                && "Meditate for 10 minutes".contentEquals(((TextView) f.getView().findViewById(R.id.goalBannerTitleTV)).getText())));
        assertNull(fragment(BadgePopUpFragment.class));
    }

    @Test
    public void welcomeBackShowsWhatFriendsDidSinceTheLastVisit() throws Exception {
        // The app's start stores the newest event it had cached: here Alice last saw event 1003.
        SharedPrefsManager.saveKeyValuePairInt(RuntimeEnvironment.getApplication(), "WELCOMEBACKSHOWNMAXEVENTID", 1003);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> started = new ArrayList<>();
        // Each poll drains every recorded intent into started, because getNextStartedActivity
        // removes each intent it returns and the welcome-back intent may come after others.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> WelcomeBackActivity.class.getName().equals(i.getComponent().getClassName()));
        });

        Intent intent = started.stream().filter(i -> WelcomeBackActivity.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        WelcomeBackActivity welcomeBack = Robolectric.buildActivity(WelcomeBackActivity.class, intent).setup().get();
        ListView events = welcomeBack.findViewById(R.id.eventFeedWelcomeBack);
        // Below the header, Bob's event after 1003; his older one, Carol's (not a friend) and Alice's own are left out.
        assertEquals(2, events.getAdapter().getCount());
        // Position 0 is the header, so the single remaining event is at position 1.
        View row = events.getAdapter().getView(1, null, events);
        assertEquals("Bob walked 12,400 steps", ((TextView) row.findViewById(R.id.eventDetails)).getText().toString());
        // Dismissing with a null view finishes the screen.
        welcomeBack.onDismissWelcomeBack(null);
        assertTrue(welcomeBack.isFinishing());
    }

    /** Taps a tab; the tab strip then redraws (Robolectric draws nothing by itself), which refreshes the menu. */
    private static void select(SlidingTabLayout tabs, int tab) {
        // Clicks the tab's custom view; getCustomViews is indexed like the pager's pages.
        tabs.getCustomViews().get(tab).performClick();
        // Draws onto a bitmap the size of the tab strip, so the strip must already have a nonzero
        // width and height, since createBitmap rejects zero.
        tabs.draw(new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached support fragment of the given type, or null when none is
     * attached.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Polls like the shared helper but with a 20 s limit; once that passes while done is still
     * false, the assertion fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
