/*
 * Each test signs in as a different account whose friend challenge has ended, starts MainActivity,
 * and waits for the result fragment it adds. ChallengeResultThreeContestants is used for three
 * people, and ChallengeResultListContestants for four or more or for a leaderboard left holding
 * only the user. Checks read the header, the podium views and the leaderboard rows through small
 * helpers that flatten each row into one string. Continue must remove the fragment, and a later
 * MainActivity, once the check interval has passed, shows the next pending result.
 */
package com.velridex.bupa.fragments.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.badgePopUp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The main screen shows the result of a finished friend challenge of three or more people. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeResultTest {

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
        // No sign-in here, because each test signs in as its own account.
        AppTestSupport.freshApp();
    }

    /** Frank came second of three in Park run: all three stand on the podium; Continue closes it. */
    @Test
    public void threeContestantsStandOnThePodium() throws Exception {
        AppTestSupport.signIn("ACME01", "frank@example.com", "Frank123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result fragment is added asynchronously after startup, so the test polls until it
        // exists with a view.
        AppTestSupport.waitFor(() -> result(main, ChallengeResultThreeContestants.class) != null);

        View result = result(main, ChallengeResultThreeContestants.class).getView();
        assertEquals("You came 2nd in Park run", text(result, R.id.challenge_result_header_tv));
        assertEquals("Alice Walker", text(result.findViewById(R.id.ChallengeResultUserView1st), R.id.user_name));
        // Scores are shown with grouping commas, so 30000 reads "30,000".
        assertEquals("30,000", text(result.findViewById(R.id.ChallengeResultUserView1st), R.id.score_tv));
        assertEquals("Frank Hill", text(result.findViewById(R.id.ChallengeResultUserView2nd), R.id.user_name));
        assertEquals("Bob Stone", text(result.findViewById(R.id.ChallengeResultUserView3rd), R.id.user_name));
        assertEquals("18,000", text(result.findViewById(R.id.ChallengeResultUserView3rd), R.id.score_tv));

        result.findViewById(R.id.continue_button).performClick();
        // After Continue the fragment is either removed or has no view, and result() returns null
        // in both cases.
        AppTestSupport.waitFor(() -> result(main, ChallengeResultThreeContestants.class) == null);
    }

    /**
     * Erin came fourth of four in Cycle week: her own row heads the list of all four. Next time,
     * second of four in Lap swim: the first three stand on a podium above the list of the rest.
     */
    @Test
    public void fourContestantsAreListedWithMyRowOrThePodiumAtTheTop() throws Exception {
        AppTestSupport.signIn("GLBX02", "erin@example.com", "Erin123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> result(main, ChallengeResultListContestants.class) != null);

        View result = result(main, ChallengeResultListContestants.class).getView();
        assertEquals("You came 4th in Cycle week", text(result, R.id.challenge_result_header_tv));
        View mine = result.findViewById(R.id.my_container_layout);
        // row() joins the place, its ending, the name and the units with spaces, so fourth place
        // with 40 units reads "4 th Me 40". The user's own row shows "Me" instead of a name.
        assertEquals("4 th Me 40", row(mine));
        ListView list = result.findViewById(R.id.challenge_result_leaderboard_listview);
        // The user's row also appears in the full list, at its own place.
        assertEquals(Arrays.asList("1 st Alice Walker 120", "2 nd Bob Stone 95", "3 rd Carol Jones 80", "4 th Me 40"), rows(list));

        result.findViewById(R.id.continue_button).performClick();
        AppTestSupport.waitFor(() -> result(main, ChallengeResultListContestants.class) == null);

        // A main screen opened after the minute between checks for results.
        APICallManager.setAPICallTime(main, Constants.AsyncTasks.ChallengeGetPendingResultsScreen, new Date(System.currentTimeMillis() - 120_000), null);
        // The last pending-results check is recorded as two minutes ago, past the one-minute
        // interval, so this new MainActivity checks again instead of skipping.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> result(next, ChallengeResultListContestants.class) != null);
        result = result(next, ChallengeResultListContestants.class).getView();
        assertEquals("You came 2nd in Lap swim", text(result, R.id.challenge_result_header_tv));
        assertEquals("Alice Walker", text(result.findViewById(R.id.ChallengeResultUserView1st), R.id.user_name));
        assertEquals("Erin Price", text(result.findViewById(R.id.ChallengeResultUserView2nd), R.id.user_name));
        assertEquals("Bob Stone", text(result.findViewById(R.id.ChallengeResultUserView3rd), R.id.user_name));
        // When there is a podium, the list holds only places below third, so four contestants
        // leave a single row.
        assertEquals(Arrays.asList("4 th Carol Jones 1,500"), rows(result.findViewById(R.id.challenge_result_leaderboard_listview)));
    }

    /** Bob left Midweek steps after it ended: Carol, alone on the leaderboard, sees her own row listed. */
    @Test
    public void aChallengeLeftWithOnlyMeListsMyRow() throws Exception {
        AppTestSupport.signIn("ACME01", "carol@example.com", "Carol123!");
        // The departing participant leaves through the REST client, leaving the signed-in user
        // alone on the leaderboard. toBlocking().first() waits for the call to finish before the
        // screen opens.
        AppSingleton.getInstance().restClient.leaveChallenge("8b3d5e61-bob", 204).toBlocking().first();
        // Carol has seen the pop-ups of her first badge and of the winner's badge on this phone.
        T5DBHelper.insertOrReplaceMaxBCID(new badgePopUp(1L));
        T5DBHelper.insertOrReplaceMaxBCID(new badgePopUp(5L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> result(main, ChallengeResultListContestants.class) != null);

        View result = result(main, ChallengeResultListContestants.class).getView();
        assertEquals("You won Midweek steps!", text(result, R.id.challenge_result_header_tv));
        // The only entry is in first place, so the header reads as a win.
        assertEquals("1 st Me 27,500", row(result.findViewById(R.id.my_container_layout)));
        assertEquals(Arrays.asList("1 st Me 27,500"), rows(result.findViewById(R.id.challenge_result_leaderboard_listview)));
    }

    /** The rows of the result list below its header. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starting at the header count skips the header views. getCount includes the headers, so
        // the bound still reaches the last contestant row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(row(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static Fragment result(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments that still have a view count. A removed fragment whose instance is
            // still listed is treated as absent, which lets the removal waits finish.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** A result row: place, its ending, name and units. */
    private static String row(View row) {
        return text(row, R.id.user_ranking_number_tv) + " " + text(row, R.id.user_ranking_letters_tv) + " "
                + text(row, R.id.users_name_tv) + " " + text(row, R.id.distance_tv);
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here, which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
