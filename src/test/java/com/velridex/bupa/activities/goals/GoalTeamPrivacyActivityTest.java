/*
 * Tests the screen for choosing which of the user's teams can see a goal. Started with the ids of
 * the private teams, it shows each team with its switch off if private, and an all-teams switch
 * that is on only when every team is on. When Done is pressed, the screen finishes with RESULT_OK
 * and returns the ids of the teams switched off under "LIST_OF_PRIVATE_TEAM_IDS". The user's teams
 * are fetched and stored before the screen opens.
 */
package com.velridex.bupa.activities.goals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing which of the user's teams see a goal: the teams switched off come back as private. */
@RunWith(RobolectricTestRunner.class)
public class GoalTeamPrivacyActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Test
    public void teamsSwitchedOffAreReturnedAsPrivate() throws Exception {
        Application app = AppTestSupport.freshApp();
        // signIn returns the stored user, whose key is used to fetch that user's teams.
        String userKey = AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!").getUserKey();
        // The teams are saved to the database before the activity is built.
        T5DBHelper.insertOrReplaceUserTeams(AppSingleton.getInstance().restClient.getUserTeams(userKey).toBlocking().first());
        // The caller is only used to build the start intent, so it is never set up.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        // Acme Runners (2) is private: its switch is off, and so is "all teams".
        GoalTeamPrivacyActivity activity = Robolectric.buildActivity(GoalTeamPrivacyActivity.class,
                GoalTeamPrivacyActivity.instantiate(caller, new long[]{2})).setup().get();
        ListView teams = activity.findViewById(R.id.teamsPrivacyLV);
        SwitchCompat all = activity.findViewById(R.id.selectAllSwitch);
        assertEquals("Acme Runners", ((TextView) row(teams, 0).findViewById(R.id.teamNameTV)).getText().toString());
        assertFalse(((SwitchCompat) row(teams, 0).findViewById(R.id.selectedSwitch)).isChecked());
        assertTrue(((SwitchCompat) row(teams, 1).findViewById(R.id.selectedSwitch)).isChecked());
        assertFalse(all.isChecked());

        // Turning "all teams" on turns every row on, including team 2, which started off.
        tap(all);
        assertTrue(((SwitchCompat) row(teams, 0).findViewById(R.id.selectedSwitch)).isChecked());
        // Turning row 1 off again means not every team is on, so "all teams" turns off too.
        tap(row(teams, 1).findViewById(R.id.selectedSwitch));
        assertFalse(all.isChecked());

        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.actionViewLayout_ConfigureGoal_Done).getActionView().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only row 1 is off when Done is pressed, and the result holds id 1 alone.
        assertArrayEquals(new long[]{1}, shadowOf(activity).getResultIntent().getLongArrayExtra("LIST_OF_PRIVATE_TEAM_IDS"));
    }

    private static View row(ListView list, int position) {
        // Each call builds a new row with a null convertView, so it shows the adapter's current
        // switch states.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger's tap: the switch is pressed while it toggles, as the listeners check. */
    private static void tap(View view) {
        view.setPressed(true);
        ((SwitchCompat) view).toggle();
        view.setPressed(false);
        // Runs the updates the switch listeners post to the main thread before the test checks the
        // other switches.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
