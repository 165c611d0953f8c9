/*
 * Checks IntroActivity's two paths. With no stored user it shows a four-page pager: the test turns
 * to page two, where the points counter has counted above 25, and to the last page, where the
 * leaderboard row is shown. Get Started then opens SignupOrLoginChooserActivity and finishes the
 * intro. With a BupaUser stored before the activity is built, it opens MainActivity at once and
 * finishes.
 */
package com.velridex.bupa.activities.authentication;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.freshApp();
    }

    @Test
    public void pagesTurnAndGetStartedOpensTheChooser() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        // Pages are indexed 0 to 3, so 1 is page two and 3 is the last.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(intro.findViewById(R.id.iconsPillars).isShown());

        pager.setCurrentItem(1);
        // Runs the main looper so the page change and its animations take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        TextView counter = intro.findViewById(R.id.counterPoints);
        assertTrue(counter.isShown());
        // page two's animation counts the points up from 25 once the page is shown
        assertTrue(counter.getText().toString().matches("\\d+ Wellness Points"));
        // Takes the number before " Wellness Points"; above 25 means the count-up has run.
        assertTrue(Integer.parseInt(counter.getText().toString().split(" ")[0]) > 25);

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View leaderboardRow = intro.findViewById(R.id.anim_row_2_points);
        assertNotNull(leaderboardRow);
        assertTrue(leaderboardRow.isShown());

        intro.findViewById(R.id.intro_get_started).performClick();
        assertEquals(SignupOrLoginChooserActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aSignedInUserGoesStraightToTheMainScreen() {
        // Stored before the activity is built, so the check for a signed-in user at creation finds
        // it.
        T5DBHelper.insertOrReplaceBupaUser(new BupaUser(1L, "4f7c1a2e-alice", "Alice", "Archer", "Alice Archer",
                null, 1, 1, 0, 0f, 0, true, false));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
