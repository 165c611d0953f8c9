/*
 * Exercises the home tab's overlays against a backend that is restarted before each test and
 * stopped once after the class. openHome builds a new main screen and waits until the goals table
 * shows a goal row. goalRow polls that table for a title, and fragment looks up an attached
 * fragment of a given type or returns null. The tutorial test relies on a flag set before the
 * screen opens. The limit test prepares goals and completions through direct backend calls before
 * the screen is built.
 */
package com.velridex.bupa.fragments;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.models.GoalTutorialState;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.SharedPrefsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home tab lays over the goals: the edit-a-day tutorial once, and the daily points limit pop-up. */
@RunWith(RobolectricTestRunner.class)
public class HomeGoalPopupsTest {

    /**
     * Backend key of the signed-in user, inserted into goal bodies and request paths.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private Application app;
    private MainActivity main;

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** Each test starts from the seed data, as goals are added and completed. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    /** After a first goal picked from the popular ones, the home tab shows how to edit a day, once. */
    @Test
    public void theEditDayTutorialShowsTheFirstGoalOnceAndATapClosesIt() throws Exception {
        // Marks the popular goals as already shown before the screen opens, so the home tab treats
        // this as a first goal.
        GoalTutorialState.setPopularGoalsShown(app, true);
        openHome();
        // Advancing the main looper by half a second runs work posted with a delay up to that
        // time, so the overlay has had its chance to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment tutorial = fragment(GoalEditDayTutorialFragment.class);
        // The tutorial's sample row shows the title of the user's first goal.
        View sample = tutorial.getView().findViewById(R.id.include1);
        assertEquals("Walk 10,000 steps", ((TextView) sample.findViewById(R.id.GoalTitle)).getText().toString());

        // A tap on the tutorial's root view is enough to close it.
        tutorial.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(GoalEditDayTutorialFragment.class));

        // A second, newly built main screen must not show the tutorial again, which proves it
        // appears only once.
        openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(fragment(GoalEditDayTutorialFragment.class));
    }

    /** A category's goals earn points up to its daily limit (5): the first time a goal goes past it, a pop-up says so. */
    @Test
    public void aGoalPastItsCategorysDailyLimitPopsUpTheLimit() throws Exception {
        // Five more fitness goals; Walk 10,000 steps and four of them are done today.
        String[] added = {"{\"goalId\":2}", "{\"goalId\":3}", "{\"goalId\":62,\"text\":\"Cycle to work\"}",
                "{\"goalId\":62,\"text\":\"Swim 20 lengths\"}", "{\"goalId\":62,\"text\":\"Stretch for 10 minutes\"}"};
        for (String goal : added) {
            // Each body gets the user key inserted after its opening brace; the goals with id 62
            // carry their own text.
            HTTPHelper.makeAPostAPICallWithJsonAsPostBody("api/goals/create", goal.replace("{", "{\"userKey\":\"" + ALICE + "\","));
        }
        for (JsonElement goal : JsonParser.parseString(HTTPHelper.makeAGetAPICallToT5("api/goals/user/" + ALICE, null)).getAsJsonArray()) {
            JsonObject g = goal.getAsJsonObject();
            // Completes every category-1 goal except the stretch goal: the walking goal plus four
            // added ones make five, exactly the limit.
            if (g.get("goalCategoryId").getAsInt() == 1 && !g.get("description").getAsString().equals("Stretch for 10 minutes")) {
                HashMap<String, String> params = new HashMap<>();
                // Tasks are completed by their usgid, sent as the id query parameter.
                params.put("id", g.get("usgid").getAsString());
                HTTPHelper.makeAGetAPICallToT5("api/goals/CompleteTaskWithUSGID/" + ALICE, params);
            }
        }
        HomeFragment home = openHome();
        // Completing the stretch goal in the app is the sixth completion in the category today,
        // one past the limit of five.
        goalRow(home, "Stretch for 10 minutes").findViewById(R.id.goalCompleteIcon).performClick();
        waitFor(() -> fragment(GoalBannerPopupFragment.class) != null);

        View popUp = fragment(GoalBannerPopupFragment.class).getView();
        assertEquals("You've reached today's Fitness points limit", ((TextView) popUp.findViewById(R.id.goalCapTitle)).getText().toString());
        assertEquals("You have earned all of today's Fitness points. Keep it up tomorrow!",
                ((TextView) popUp.findViewById(R.id.pillarText1)).getText().toString());
        popUp.findViewById(R.id.ContinueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(GoalBannerPopupFragment.class));
        // Continuing closes the pop-up and records in shared preferences that it has been shown,
        // which is the flag behind showing it only the first time.
        assertTrue(SharedPrefsManager.getBooleanValueOfKey(app, "isGoalPillarPopupShown"));
    }

    private HomeFragment openHome() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = fragment(HomeFragment.class);
        // Waits until the first table child is an actual goal row with a title, not just any child
        // view.
        waitFor(() -> home.getTableLayout().getChildCount() > 0
                && home.getTableLayout().getChildAt(0).findViewById(R.id.GoalTitle) != null);
        return home;
    }

    private static View goalRow(HomeFragment home, String title) throws InterruptedException {
        TableLayout table = home.getTableLayout();
        // A one-element array lets the lambda hand back its match; when titles repeat, the last
        // matching row is the one kept.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < table.getChildCount(); i++) {
                TextView text = table.getChildAt(i).findViewById(R.id.GoalTitle);
                if (text != null && title.contentEquals(text.getText())) {
                    row[0] = table.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Returns the first attached fragment of the type, or null when none is attached, which the
     * assertions use to prove that an overlay has closed.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
