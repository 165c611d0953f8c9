/*
 * Tests the notifications screen, starting with 3 messages and 2 what's-new items stored as
 * counts. The messages tab lists a friend request and a motivation message, and the what's-new tab
 * shows two cards. Opening each tab hides its count badge, and the what's-new count is stored back
 * as "0". The messages helper takes each row's message text, or its request name when there is no
 * message. waitFor polls every 20 ms while moving the main looper on, and fails after 10 s.
 */
package com.velridex.bupa.activities.notifications;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.utility.SharedPrefsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen: messages and what's new from the backend stand-in, and their counts. */
@RunWith(RobolectricTestRunner.class)
public class NewNotificationActivityTest {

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
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void messagesAndWhatsNewAreListedAndTheirCountsClear() throws Exception {
        // Both counts are stored as strings, and the what's-new one is later checked as a string
        // too.
        SharedPrefsManager.saveKeyValuePairString(app, "NumberOfNotifications", "3");
        SharedPrefsManager.saveKeyValuePairString(app, "WhatsNewNotifications", "2");
        NewNotificationActivity activity = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();

        ListView list = activity.findViewById(R.id.notificationMessageListView);
        // The friend request text keeps its HTML bold tags, so the raw string is compared.
        waitFor(() -> messages(list).contains("<b>Carol Jones</b> sent you a friend request"));
        assertTrue(messages(list).contains("Bob sent you some motivation: Keep going!"));
        // Once messages are listed, the badge on tab 0 is hidden.
        assertEquals(View.GONE, count(activity, 0).getVisibility());

        ((TabLayout) activity.findViewById(R.id.notification_tabs)).getTabAt(1).select();
        RecyclerView cards = activity.findViewById(R.id.cardList);
        // Selecting tab 1 loads the what's-new cards asynchronously, so the wait holds until both
        // are in the adapter.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child views until it is measured and laid out. A 1000 by 4000
        // layout makes room for the first card, so getChildAt(0) is not null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 4000);
        assertEquals("Challenge your team", ((TextView) cards.getChildAt(0).findViewById(R.id.headerText)).getText().toString());
        // Opening the what's-new tab stores its count back as "0".
        assertEquals("0", SharedPrefsManager.getStringValueOfKey(app, "WhatsNewNotifications"));
        assertEquals(View.GONE, count(activity, 1).getVisibility());
    }

    private static List<String> messages(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The cast relies on every item in the adapter being a feed row.
            BupaNotificationMessageFeed row = (BupaNotificationMessageFeed) adapter.getItem(i);
            // Headers, friend requests and team invites carry their text as the request name.
            out.add(row.getMessage() != null ? row.getMessage() : row.getRequestName());
        }
        return out;
    }

    private static View count(NewNotificationActivity activity, int tab) {
        // Each tab's count badge lives in the tab's custom view, found by tab index.
        return ((TabLayout) activity.findViewById(R.id.notification_tabs)).getTabAt(tab).getCustomView().findViewById(R.id.notification_tab_count);
    }

    /** Runs the main looper, its clock going on, until done or for up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 10 s deadline is measured in wall-clock time, so the test fails instead of looping
        // forever when the condition never comes true.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
