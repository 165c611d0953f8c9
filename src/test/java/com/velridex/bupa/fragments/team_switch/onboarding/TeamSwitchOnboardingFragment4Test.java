/*
 * From MainActivity, simulates a team being created: it clicks the drawer button and returns a
 * result carrying INVITE_NEW_MEMBERS, which brings up the onboarding page. It then checks the
 * page's two ways out. Add friends opens SocialConnectActivity on the invite tab and removes the
 * page. Skip removes it too, and any activity left started must be the join-or-create screen.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.activities.team_switch.JoinOrCreateTeamActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.com.constants.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The page after a team is created: it leads to inviting people, or is skipped. */
@RunWith(RobolectricTestRunner.class)
public class TeamSwitchOnboardingFragment4Test {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Test
    public void afterATeamIsCreatedThePageOpensTheInviteTabOrIsSkipped() throws Exception {
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
        // setup() runs MainActivity to resume with the signed-in user, so the drawer button can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        teamCreated(main);
        main.findViewById(R.id.addFriendsButton).performClick();
        // Idling runs the work the click posts, such as the launch and the removal of the page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent find = shadowOf(main).getNextStartedActivity();
        assertEquals(SocialConnectActivity.class.getName(), find.getComponent().getClassName());
        assertEquals(SocialConnectTabs.INVITE.getTabID(), find.getIntExtra(SocialConnectActivity.EXTRA_TAB_ID, -1));
        // The page is gone after the click: its button can no longer be found in the activity.
        assertNull(main.findViewById(R.id.addFriendsButton));

        teamCreated(main);
        main.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.addFriendsButton));
        // Every intent still queued after skipping must be for JoinOrCreateTeamActivity; the loop
        // also passes when none is queued.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(JoinOrCreateTeamActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** A team created on the screen the drawer's button opens, which hands back the invite type it was given. */
    private static void teamCreated(MainActivity main) {
        main.findViewById(R.id.joinOrCreateTeamButton).performClick();
        // Idling lets the click start the join-or-create screen for a result before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult joinOrCreate = shadowOf(main).getNextStartedActivityForResult();
        // Delivers the result that screen would return, carrying the invite type, so MainActivity
        // shows the page after the team is created.
        shadowOf(main).receiveResult(joinOrCreate.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.INVITE_TYPE_TO_SHOW, Constants.INVITE_NEW_MEMBERS));
        // Runs what the result posts on the main looper, so the page's buttons exist when the
        // caller clicks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
