/*
 * Drives the home tab's date dropdown from end to end. The main screen opens the date selector for
 * a result, and the test builds that selector from the captured intent, picks a row and hands the
 * result back to the main screen. Robolectric does not deliver results between activities by
 * itself, so the test pauses the main screen, delivers the result through receiveResult and then
 * resumes it. Each test starts with a fresh app and a sign-in against the test backend.
 */
package com.velridex.bupa;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.fragments.HomeFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing another day of the last week for the home tab's goals. */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorActivityTest {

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
    public void yesterdayChosenShowsItsGoals() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFragment home = null;
        // The loop keeps the last HomeFragment it finds; if none is attached, home stays null and
        // the next lines fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        HomeFragment homeTab = home;
        TextView date = homeTab.getView().findViewById(R.id.dateDropdown);
        // Goals arrive from the backend in the background; a first row that has a goal title shows
        // that today's goals are drawn.
        waitFor(() -> homeTab.getTableLayout().getChildAt(0) != null && homeTab.getTableLayout().getChildAt(0).findViewById(R.id.GoalTitle) != null);

        date.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        DateSelectorActivity selector = Robolectric.buildActivity(DateSelectorActivity.class, pick.intent).setup().get();
        ListView days = selector.findViewById(R.id.selectableDates);
        // The selector lists seven days, one row for each day of the last week.
        assertEquals(7, days.getAdapter().getCount());
        // Position 1 should be yesterday, as the later check of the dropdown text confirms;
        // picking a row finishes the selector at once.
        days.performItemClick(null, 1, 0);
        assertTrue(selector.isFinishing());

        // Pausing before receiveResult and resuming after it follows the lifecycle order Android
        // uses around onActivityResult.
        controller.pause();
        shadowOf(main).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        controller.resume();
        // Formatted with "d MMM" in English, so 5 March gives "5 Mar", the form the dropdown must
        // show.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH));
        // The dropdown text and a redrawn goal row must both be present before the title is read.
        waitFor(() -> {
            View row = homeTab.getTableLayout().getChildAt(0);
            return yesterday.equals(date.getText().toString()) && row != null && row.findViewById(R.id.GoalTitle) != null;
        });
        assertEquals("Walk 10,000 steps", ((TextView) homeTab.getTableLayout().getChildAt(0).findViewById(R.id.GoalTitle)).getText().toString());
    }
}
