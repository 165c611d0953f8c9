/*
 * Runs the main screen under Robolectric with a freshly reset app and a signed-in account,
 * switches to the profile tab, and checks what the profile fragment shows once its data has
 * loaded. The backend is started once for the class and stopped after it, while setUp resets the
 * app and signs in before every test, so each test begins signed in. The first test reads the
 * level, points and badge grid, then follows taps on badge tiles to the activities they start. The
 * second pauses and resumes the screen and checks that a later arrow tap leaves the question card
 * unchanged.
 */
package com.velridex.bupa.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.BadgeAllActivity;
import com.velridex.bupa.BadgeDetailsActivity;
import com.velridex.bupa.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** The profile tab of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Started once for the whole class; both tests depend on it through the sign-in in setUp.
     */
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
        // Signing in before each test means MainActivity starts already signed in; the second test
        // signs in again over this session.
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void showsTheLevelPointsAndBadgesAndABadgeOpensItsDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the profile tab. Idling the main looper runs the pending fragment
        // transaction, so the fragment is attached before the search below.
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment profile = null;
        // If several ProfileFragments are attached, the last one found wins; if none is, profile
        // stays null and the next lookup throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = (ProfileFragment) f;
            }
        }
        GridView badges = profile.getView().findViewById(R.id.gridview);
        // The grid gets its adapter only after the badge data has loaded, so every text read below
        // is read after this wait.
        waitFor(() -> badges.getAdapter() != null);
        assertEquals("5", ((TextView) profile.getView().findViewById(R.id.userlevelValue)).getText().toString());
        assertEquals("1460", ((TextView) profile.getView().findViewById(R.id.textViewUserPoints)).getText().toString());

        // Five badges, newest unlocked first, then a tile counting the unlocked ones.
        assertEquals("3 badges", ((TextView) badges.getAdapter().getView(5, null, badges)
                .findViewById(R.id.badgeTVNumberOfBadgesOverlay)).getText().toString());
        // Position 0 is the newest unlocked badge. The intent it starts is used to build
        // BadgeDetailsActivity directly, so the details screen can be read.
        badges.performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        BadgeDetailsActivity activity = Robolectric.buildActivity(BadgeDetailsActivity.class, details).setup().get();
        assertEquals("Mindful Moment", ((TextView) activity.findViewById(R.id.badgeNameTextView)).getText().toString());
        assertEquals("50 WP", ((TextView) activity.findViewById(R.id.wellnessPointsTV)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.unlockedDateTextView)).getText().toString().startsWith("Unlocked "));

        // A locked badge opens nothing; the last tile lists them all.
        badges.performItemClick(null, 3, 0);
        // getNextStartedActivity removes each intent as it returns it, so null here means the
        // locked tile started nothing, not that an earlier intent was consumed.
        assertNull(shadowOf(main).getNextStartedActivity());
        badges.performItemClick(null, 5, 0);
        assertEquals(BadgeAllActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuestionArrowTappedAfterResumingBeforeThePersonalInfoArrivesLeavesTheCardAsItWas() throws Exception {
        // This second sign-in replaces the one from setUp, so this test sees the other account's
        // profile card.
        AppTestSupport.signIn("ACME01", "bob@example.com", "Bob123!");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment profile = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = (ProfileFragment) f;
            }
        }
        TextView question = profile.getView().findViewById(R.id.tv_question);
        // Waits for the first question to appear and keeps its text to compare after the arrow
        // tap.
        waitFor(() -> question.getText().length() > 0);
        String shown = question.getText().toString();

        // Pausing and resuming lets the fragment ask for its data again. The arrow is tapped
        // straight afterwards, without idling the looper, so the tap lands before any new personal
        // info is applied.
        controller.pause().resume();
        profile.getView().findViewById(R.id.iv_right_arrow_clickable).performClick();
        assertEquals(shown, question.getText().toString());
    }
}
