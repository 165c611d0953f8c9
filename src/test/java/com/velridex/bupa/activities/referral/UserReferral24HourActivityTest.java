/*
 * Checks the invite prompt that becomes due a day after the first sign-in. promptDue asks the same
 * helper the main screen uses; moving the first-login time in shared preferences 25 hours back
 * makes the prompt due, and opening the prompt activity clears it. The test then taps the email
 * button, waits for the chooser, checks the subject and body extras, and feeds a result back so
 * the prompt finishes.
 */
package com.velridex.bupa.activities.referral;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.utility.SharedPrefsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite-friends prompt MainActivity opens a day after the first sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserReferral24HourActivityTest {

    /**
     * Application from freshApp, used to reach shared preferences and the invite helper.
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

    @Test
    public void thePromptComesOnceADayAfterTheFirstSignInAndSendsTheInvite() throws Exception {
        // The first ask only notes the time; a day later the prompt is due, and once shown never again.
        assertFalse(promptDue());
        // Asked twice: the time recorded by the first call does not make the second call due.
        assertFalse(promptDue());
        // 25 * 3600_000 ms is 25 hours, an hour past a full day, so the next check sees the day as
        // elapsed.
        SharedPrefsManager.saveKeyValuePairLong(app, "APP_FIRST_LOGGED_INT_TIME", System.currentTimeMillis() - 25 * 3600_000L);
        assertTrue(promptDue());
        UserReferral24HourActivity prompt = Robolectric.buildActivity(UserReferral24HourActivity.class).setup().get();
        // Building the prompt through setup() runs its lifecycle, after which the helper no longer
        // reports it due.
        assertFalse(promptDue());

        prompt.findViewById(R.id.referral_email_button).performClick();
        // Waits up to 10 seconds, sleeping 20 ms and advancing the main looper 20 ms each round,
        // until the email button has started an activity for result.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(prompt).peekNextStartedActivityForResult() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Intent chooser = shadowOf(prompt).getNextStartedActivityForResult().intent;
        // The started intent is a chooser; the email intent is carried inside it as EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me on Boost", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I use Boost to set healthy goals. Join me: https://example.com/join?ref=1",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // Back from the mail app, the prompt is done.
        shadowOf(prompt).receiveResult(chooser, Activity.RESULT_OK, null);
        // Delivering RESULT_OK to the prompt makes it finish.
        assertTrue(prompt.isFinishing());
    }

    /** What MainActivity asks on resume before opening the prompt. */
    private boolean promptDue() {
        return InviteFriendsHelper.shouldShowInviteFriends(app, EmailInviteMessage.CALL_REFERENCE_ID.TWENTY_FOUR_HOUR_POPUP_ID, null);
    }
}
