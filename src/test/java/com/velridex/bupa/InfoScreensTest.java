/*
 * Checks screens reached from the Connect tab, the services list and the what's new list. Each
 * test clicks through a screen, then builds the next activity from the intent Robolectric
 * recorded. connectTab opens the main screen, waits until the user's teams are stored, selects tab
 * index 2 and idles the main looper; connectView then finds the ConnectFragment's view. All tests
 * share the class-wide backend and get a fresh app and sign-in in setUp.
 */
package com.velridex.bupa;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.fragments.ConnectFragment;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Information and web pages opened from the Connect tab, the services list and what's new. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Set by setUp for each test and used for string resources and the package manager.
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
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    private MainActivity connectTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stored teams show that the first background sync has landed before the tab is switched.
        waitFor(() -> !T5DBHelper.getUserTeams().isEmpty());
        // Index 2 is the Connect tab, in the tab order home, friends, connect, profile.
        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View connectView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectFragment) {
                return f.getView();
            }
        }
        // Fails the test outright when no ConnectFragment is attached, instead of returning null
        // to the caller's findViewById.
        throw new AssertionError("no Connect tab");
    }

    @Test
    public void healthToolsOpenInTheSelfHelpPage() throws Exception {
        MainActivity main = connectTab();
        connectView(main).findViewById(R.id.healthTools).performClick();
        // Robolectric records started activities but does not run them, so the page is built from
        // the next recorded intent.
        SelfHelpWVActivity page = Robolectric.buildActivity(SelfHelpWVActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.self_help_title_4), page.getTitle().toString());
        // The page's WebView should have loaded the fixed tools URL, read back through its shadow.
        assertEquals("http://www.health-provider.example/individuals/health-information/tools-calculators",
                shadowOf((WebView) page.findViewById(R.id.loginWebView)).getLastLoadedUrl());
    }

    @Test
    public void theNurseLinePageCallsTheNurse() throws Exception {
        // Telephony is declared on the shadow package manager before any activity is created, so
        // screens that check for it see a phone.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        MainActivity main = connectTab();
        connectView(main).findViewById(R.id.nurse_more_info_button).performClick();
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.more_info_nurse_title), text(info, R.id.more_info_title));
        info.findViewById(R.id.more_info_action_button).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // The button opens the dialer with ACTION_DIAL and a tel: URI rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01632960002", call.getDataString());
    }

    @Test
    public void theCoachPageShowsTheBackendsTextAndOpensTheChat() throws Exception {
        MainActivity main = connectTab();
        connectView(main).findViewById(R.id.boost_coach_more_info_btn).performClick();
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The description arrives from the backend after the page is created, so the test polls
        // until the text matches.
        waitFor(() -> text(info, R.id.more_info_description).equals("Chat to a coach about your goals in the Connect tab."));
        assertEquals("Boost coach", text(info, R.id.more_info_title));
        info.findViewById(R.id.more_info_action_button).performClick();
        // Only the component class of the next started intent is checked.
        assertEquals(EvdeDexManager.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Nothing in the app opens the services list; it is started as its manifest entry allows. */
    @Test
    public void servicesAreListedAndOneShowsItsDetails() throws Exception {
        BupaServicesActivity services = Robolectric.buildActivity(BupaServicesActivity.class).setup().get();
        ListView list = services.findViewById(R.id.bupaServicesItemListView);
        // Waits until the adapter holds more than two rows before asking it for row 1.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Asking the adapter directly with a null convertView gives the row without a layout pass
        // over the ListView.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Nurse line", ((TextView) row.findViewById(R.id.bupa_services_row_title_TV)).getText().toString());
        row.findViewById(R.id.bupa_services_btn_more_info).performClick();
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        assertEquals("Nurse line", text(info, R.id.more_info_title));
        assertEquals("Qualified nurses answer your health questions day and night.", text(info, R.id.more_info_description));
    }

    @Test
    public void readingMoreOfWhatsNewOpensTheArticle() throws Exception {
        NewNotificationActivity activity = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.notification_tabs)).getTabAt(1).select();
        RecyclerView cards = activity.findViewById(R.id.cardList);
        // Each poll also moves the main looper's clock on by 100 ms so delayed posts run; the list
        // is ready once an adapter exists and holds exactly two cards.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2;
        });
        // A RecyclerView creates its child views only during layout, so without this measure and
        // layout, getChildAt(0) would be null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 4000);
        cards.getChildAt(0).findViewById(R.id.btnReadMore).performClick();
        WhatsNewWVActivity page = Robolectric.buildActivity(WhatsNewWVActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("What's new?", page.getTitle().toString());
        // The card's article URL must be what the WebView loaded.
        assertEquals("https://example.com/news/teams", shadowOf((WebView) page.findViewById(R.id.loginWebView)).getLastLoadedUrl());
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in that activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
