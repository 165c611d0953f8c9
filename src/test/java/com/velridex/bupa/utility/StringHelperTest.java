/*
 * Exercises StringHelper through the code that relies on it rather than calling most of it
 * directly. The first test stores CSV text through T5DBHelper and the offline goal helper and
 * checks that it comes back as arrays. The second renders rows from two list adapters and reads
 * their text views. It checks ordinal suffixes, grouped digits and point labels, a French context
 * that shows no suffix, and stats rounded to two decimals. Each test starts from a reset app, so
 * the database holds only what the test writes.
 */
package com.velridex.bupa.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.gson.Gson;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.core.BarChartResponse;
import com.velridex.bupa.core.challenge.ChallengeLeaderboard;
import com.velridex.bupa.models.OfflineGoalsHelper;
import com.velridex.bupa.views.listadapter.ChallengeResultFriendsListAdapter;
import com.velridex.bupa.views.listadapter.PersonalStatsListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.PersonalStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** StringHelper's conversions as the database code and the list rows use them. */
@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
    }

    @Test
    public void csvValuesRoundTripThroughTheDatabase() {
        // The points chart is kept as CSV rows and read back into its series and labels.
        T5DBHelper.saveBarChartResponse(new BarChartResponse("weekly", "120.5,0,87", "Mon,Tue,Wed"));
        // The chart saved as "weekly" must be found under the WEEKLY context, with "0" parsed as
        // 0.0 and "87" as 87.0.
        BarChartResponse chart = T5DBHelper.getBarChart(Constants.HistoryContext.WEEKLY);
        assertArrayEquals(new Double[]{120.5, 0.0, 87.0}, chart.getSeries());
        assertArrayEquals(new String[]{"Mon", "Tue", "Wed"}, chart.getCategories());

        // A goal added offline keeps the teams it is private in, as the goal screen reads them back.
        OfflineGoalsHelper.addGoalOffline("4f7c1a2e-alice", 1, "Fitness", 64, "Walk 10,000 steps", 3, 7, false,
                "api/goal", "{}", true, new long[]{3, 12});
        // The goal is read back by usgid -1, and the team ids stored with it are parsed again. The
        // ids 3 and 12 must survive the round trip in order.
        String csv = T5DBHelper.getCachedGoalsByUSGID(-1).get(0).getPrivacyTeamIdsCSV();
        assertArrayEquals(new long[]{3, 12}, StringHelper.getLongArrayFromCSVString(csv));
        // "-1", the column's value for goals from before team privacy, stands for no teams.
        assertArrayEquals(new long[0], StringHelper.getLongArrayFromCSVString("-1"));
    }

    /**
     * A wrong id gives null here, and a view that is not a TextView gives a ClassCastException.
     */
    private static TextView rowText(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void resultRowsShowOrdinalSuffixesAndGroupedNumbers() {
        Gson gson = new Gson();
        List<ChallengeLeaderboard> rows = new ArrayList<>();
        // The positions cover the ordinal edge cases. 11 to 13 and 111 take "th" even though they
        // end in 1, 2 or 3, while 21 to 23 and 101 follow their last digit.
        int[] positions = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 101, 111};
        for (int position : positions) {
            // Gson sets only the fields named in this JSON, so every row differs only in position.
            rows.add(gson.fromJson("{\"userName\":\"Bob\",\"userPosition\":" + position
                    + ",\"userUnit\":12345,\"userPoints\":1500}", ChallengeLeaderboard.class));
        }
        ChallengeResultFriendsListAdapter adapter = new ChallengeResultFriendsListAdapter(app, rows, "steps");
        FrameLayout parent = new FrameLayout(app);
        List<String> suffixes = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // A null convertView makes the adapter inflate a new row each time, so no row reuses
            // another's views.
            suffixes.add(rowText(adapter.getView(i, null, parent), R.id.user_ranking_letters_tv).getText().toString());
        }
        assertEquals(List.of("st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "st", "th"), suffixes);
        View row = adapter.getView(0, null, parent);
        // 12345 shows with a comma grouping the thousands, and 1500 points with a plus sign and
        // the WP unit.
        assertEquals("12,345", rowText(row, R.id.distance_tv).getText().toString());
        assertEquals("+1,500 WP", rowText(row, R.id.wellness_points_added_tv).getText().toString());

        // Ordinal letters are English; in French the position shows alone.
        Configuration french = new Configuration(app.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        // The adapter built on this context resolves French resources, so position 1 gets an empty
        // suffix.
        Context frenchContext = app.createConfigurationContext(french);
        View frenchRow = new ChallengeResultFriendsListAdapter(frenchContext, rows, "steps").getView(0, null, parent);
        assertEquals("", rowText(frenchRow, R.id.user_ranking_letters_tv).getText().toString());

        // Stats keep up to two decimals, with the unit after the number.
        PersonalStatsListAdapter stats = new PersonalStatsListAdapter(app, Collections.singletonList(
                new PersonalStats(2L, "Mindfulness sessions", 1234.567, "mins")));
        // 1234.567 rounds to 1,234.57, grouped and followed by a space and the unit.
        assertEquals("1,234.57 mins", rowText(stats.getView(0, null, parent), R.id.stat_value_tv).getText().toString());
    }
}
