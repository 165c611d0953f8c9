/*
 * Tests for the coach-chat activity, which initialises the chat SDK, reads a token from the stored
 * corporate identifier, and shows a conversation fragment tagged "HELLO" once someone is signed
 * in. setUp clears the static init flag and stores a user, so each test starts uninitialised. jwt
 * builds a three-part token whose middle part is Base64 JSON with "exp" in seconds, and signIn
 * saves it in secure preferences. waitForConversation polls for the fragment and its view. The
 * tests cover sending a message, replacing an expired token, and isAccessTokenExpired on valid,
 * expired and malformed tokens.
 */
package com.velridex.bupa.activities.evdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The Connect tab's coach chat: the SDK is initialised and the conversation opens for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class EvdeDexManagerTest {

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
        // The init flag is static, so without this reset a test run after another would find the
        // chat already initialised.
        EvdeDexManager.setEvdeDexInitCalled(false);
        // The stored user supplies the display name that the conversation puts in front of each
        // sent message.
        T5DBHelper.insertOrReplaceBupaUser(new BupaUser(1L, "4f7c1a2e-alice", "Alice", "Walker", "Alice Walker",
                null, 1, 1, 0, 0f, 0, true, false));
    }

    /** A token header.body.signature whose body expires at the given time. */
    private static String jwt(long expiresAtMillis) {
        // exp is in whole seconds because integer division truncates, so 5,000,999 ms becomes
        // 5000.
        String body = "{\"sub\":\"4f7c1a2e-alice\",\"exp\":" + expiresAtMillis / 1000 + "}";
        // Only the body differs from one token to the next; the first and last parts are fixed
        // strings, and the body uses the standard Base64 alphabet with padding.
        return "eyJhbGciOiJIUzI1NiJ9." + Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    private static void signIn(String evdeDexJWT) {
        CorporateIdentifier identifier = new CorporateIdentifier();
        // The company key and token are saved together as the corporate identifier in secure
        // preferences.
        identifier.setCompanyKey("ACME01");
        identifier.setEvdeDexJWT(evdeDexJWT);
        AppSingleton.getInstance().securePreferences.saveCorporateIdentifier(identifier);
    }

    /** Runs the main looper until the conversation is shown, or for up to 10 s. */
    private static Fragment waitForConversation(EvdeDexManager activity) throws InterruptedException {
        // The loop makes at most 100 rounds with a 100 ms sleep in each, about 10 s in all. It
        // returns null on timeout so the caller's assertNotNull fails with its message.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("HELLO");
            // The fragment needs its view, not just to be added, before its widgets can be looked
            // up.
            if (fragment != null && fragment.getView() != null) {
                return fragment;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void initialisesTheChatAndOpensAConversationWhereATypedMessageShows() throws Exception {
        // The token is valid for an hour, and the message flag is set beforehand so the test can
        // show that opening the conversation clears it.
        signIn(jwt(System.currentTimeMillis() + 3600_000));
        EvdeDexManager.setBoostCoachMessageReceivedFlag(app, true);

        EvdeDexManager activity = Robolectric.buildActivity(EvdeDexManager.class).setup().get();
        Fragment conversation = waitForConversation(activity);

        assertNotNull("conversation shown", conversation);
        assertTrue(EvdeDexManager.isEvdeDexInitCalled());
        // Opening the conversation counts the coach's messages as read.
        assertFalse(EvdeDexManager.getBoostCoachMessageReceivedFlag(app));

        EditText input = conversation.getView().findViewById(android.R.id.edit);
        input.setText("Hello coach");
        conversation.getView().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = conversation.getView().findViewById(android.R.id.list);
        // The last adapter item is the message just sent.
        Object last = list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Alice Walker: Hello coach", last);
        // Sending the message also empties the input field.
        assertEquals("", input.getText().toString());

        // Once initialised, the next open shows the conversation without initialising again.
        EvdeDexManager again = Robolectric.buildActivity(EvdeDexManager.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("HELLO"));
    }

    @Test
    public void expiredTokenIsReplacedFromTheUserTeamsBeforeTheConversationOpens() throws Exception {
        // The token expired a minute ago, so the activity must get a new one before the
        // conversation can open.
        signIn(jwt(System.currentTimeMillis() - 60_000));

        EvdeDexManager activity = Robolectric.buildActivity(EvdeDexManager.class).setup().get();

        assertNotNull("conversation shown", waitForConversation(activity));
        // The teams fetched for the new token are kept for the next open.
        assertFalse(T5DBHelper.getUserTeams().isEmpty());
    }

    @Test
    public void tokenExpiryRulesAndTheSignedOutCase() throws Exception {
        // No signIn call in this test, so no corporate identifier or token is stored.
        EvdeDexManager activity = Robolectric.buildActivity(EvdeDexManager.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nobody signed in: the chat initialises but shows no conversation.
        assertTrue(EvdeDexManager.isEvdeDexInitCalled());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HELLO"));

        // A token expiring 60 s from now is valid, and one that expired 1 s ago is not.
        assertFalse(activity.isAccessTokenExpired(jwt(System.currentTimeMillis() + 60_000)));
        assertTrue(activity.isAccessTokenExpired(jwt(System.currentTimeMillis() - 1_000)));
        // Not three parts, or a body that is not JSON with "exp": treated as expired.
        assertTrue(activity.isAccessTokenExpired("4f7c1a2e-token"));
        // Three parts, but the middle one does not decode to JSON.
        assertTrue(activity.isAccessTokenExpired("a.bm90IGpzb24=.c"));
        // The body is valid JSON, but "{}" has no "exp" field.
        assertTrue(activity.isAccessTokenExpired("a." + Base64.getEncoder().encodeToString("{}".getBytes()) + ".c"));
    }
}
