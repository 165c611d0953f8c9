/*
 * Exercises the social hub: user search with a friend request, phone contact lookup through an
 * in-test contacts provider, the SMS invitation text, and Facebook friend lookup. Each test opens
 * SocialConnectActivity on one tab through open, then polls with the local waitFor, which also
 * advances the main looper so posted work runs. Effects beyond the screen are read from the server
 * over HTTP, as requestsOf does for friend requests. The Facebook SDK's current token is cleared
 * after each test so it does not carry into the next one.
 */
package com.velridex.bupa.activities.social_connect;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.utility.HTTPHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people (search, phone contacts) and inviting them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialConnectActivityTest {

    /**
     * Application from freshApp, used to build intents and grant permissions.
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

    /** The Facebook SDK keeps its token in a static. */
    @After
    public void signOutOfFacebook() {
        // Without this, the token set in the Facebook test would stay set for later tests.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void aSearchFindsAUserAndAFriendRequestReachesThem() throws Exception {
        // Text typed into the search field starts the search; the test then waits for one result
        // and presses no button.
        SocialConnectActivity activity = open(SocialConnectTabs.SEARCH);
        ((TextView) activity.findViewById(R.id.social_hub_search_et)).setText("erin");
        ListView results = activity.findViewById(R.id.search_results_lv);
        waitFor(() -> results.getAdapter().getCount() == 1);
        // The row is built through getView so its name and level texts can be read.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Erin Price", ((TextView) row.findViewById(R.id.users_name)).getText().toString());
        assertEquals("Level 4", ((TextView) row.findViewById(R.id.userLevel)).getText().toString());

        // Tapping the invite image sends the request; success is checked on the other user's
        // request list on the server, polling until the name appears in the raw response.
        row.findViewById(R.id.pb_invite_image).performClick();
        waitFor(() -> requestsOf("e6f2a8d4-erin").contains("Alice Walker"));
    }

    @Test
    public void contactsLookedUpShowWhoIsOnTheApp() throws Exception {
        // Registers PhoneContacts under the contacts authority, so the activity's contact queries
        // read the fixed rows below.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        SocialConnectActivity activity = open(SocialConnectTabs.CONTACTS);
        // The button asks for READ_CONTACTS; Robolectric does not grant it, so the test grants it
        // and calls onRequestPermissionsResult itself with 0 (PERMISSION_GRANTED) and the same
        // request code.
        activity.findViewById(R.id.social_frag_find_friends_button).performClick();
        // The permission is asked for, and granted.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});

        RecyclerView list = activity.findViewById(R.id.pb_contacts_invite_to_boost);
        waitFor(() -> list.getAdapter() != null);
        // Rows fall into two headed sections: contacts found on the app, then the rest, including
        // the contact with only a phone number.
        assertEquals(Arrays.asList("Contacts on Boost", "Bob Stone", "Carol Jones", "Erin Price", "Invite to Boost", "Dana Lee", "Sam Phone"),
                rows(list));
    }

    @Test
    public void anInvitationBuildsItsMessage() throws Exception {
        SocialConnectActivity activity = open(SocialConnectTabs.INVITE);
        // The SMS button starts a chooser for result; the SMS intent is its EXTRA_INTENT and the
        // message is under sms_body.
        activity.findViewById(R.id.sms).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I use Boost to set healthy goals. Join me: https://example.com/join?ref=1", sms.getStringExtra("sms_body"));
    }

    /** Globex's network is Facebook: its login screen gives the token that finds Facebook friends here. */
    @Test
    public void aFacebookCompanyFindsFacebookFriends() throws Exception {
        // A second sign-in, to a company whose network is Facebook, replaces setUp's.
        AppTestSupport.signIn("GLBX02", "erin@example.com", "Erin123!");
        SocialConnectActivity activity = open(SocialConnectTabs.SOCIAL_CONNECT);
        activity.findViewById(R.id.connectSocialButton).performClick();
        // With no token set, the connect button opens the SDK's login activity.
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Sets the token the login would give: the app's configured Facebook app id, user id
        // fb-20005, and null for the other fields.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", app.getString(R.string.facebook_app_id), "fb-20005",
                null, null, null, null, null, null));
        // A new activity on the same tab now finds the token set above.
        ListView friends = open(SocialConnectTabs.SOCIAL_CONNECT).findViewById(R.id.friendsContactsList);
        waitFor(() -> friends.getAdapter().getCount() == 2);
        // Two rows are expected; row 1 holds the friend checked here.
        assertEquals("Alice Walker", ((TextView) friends.getAdapter().getView(1, null, friends).findViewById(R.id.users_name)).getText().toString());
    }

    private SocialConnectActivity open(SocialConnectTabs tab) {
        // The tab is passed as its id under EXTRA_TAB_ID.
        Intent intent = new Intent(app, SocialConnectActivity.class).putExtra(SocialConnectActivity.EXTRA_TAB_ID, tab.getTabID());
        return Robolectric.buildActivity(SocialConnectActivity.class, intent).setup().get();
    }

    /** Names of the people who asked the given user to be friends, as the backend lists them. */
    private static String requestsOf(String userKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userKey", userKey);
        try {
            // Returns the raw response body; the caller searches it as text instead of parsing it.
            return HTTPHelper.makeAGetAPICallToT5("api/friends/v2/Requests", params);
        } catch (IOException e) {
            // Wrapped unchecked so the method can be called inside a BooleanSupplier lambda.
            throw new UncheckedIOException(e);
        }
    }

    /** The first text of each row of the contacts list. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound through the adapter by hand, so every row is read,
            // even those the RecyclerView would not lay out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(firstText(holder.itemView));
        }
        return out;
    }

    private static String firstText(View view) {
        // A TextView returns its text even when empty; only children of a group are skipped when
        // their text is null or empty.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Searches depth first through children in order and returns the first non-empty text;
        // null when none is found.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 10 seconds; each round sleeps 20 ms for background threads
        // and advances the main looper 20 ms so posted and delayed work runs.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The phone's address book: a friend already on the app, someone new and a number only. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Ids 1 to 4 link each name to one DATA row; id 4 has only a phone number.
         */
        private static final Object[][] CONTACTS = {{1L, "Bob Stone"}, {2L, "Dana Lee"}, {3L, "Erin Price"}, {4L, "Sam Phone"}};
        private static final Object[][] DATA = {{1L, "bob@example.com"}, {2L, "dana@example.com"}, {3L, "erin@example.com"}, {4L, "07700 900123"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The first path segment picks the table; projection, selection and sort are ignored,
            // so a query returns every row of its table.
            String table = uri.getPathSegments().get(0);
            MatrixCursor cursor;
            if (table.equals("contacts")) {
                // Columns use the ContactsContract constants so cursor reads by those column names
                // find them.
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (Object[] row : CONTACTS) {
                    cursor.addRow(row);
                }
            } else if (table.equals("data")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1});
                for (Object[] row : DATA) {
                    cursor.addRow(row);
                }
            } else {
                // Any other table gets one VERSION column holding "1".
                cursor = new MatrixCursor(new String[]{ContactsContract.RawContacts.VERSION});
                cursor.addRow(new Object[]{"1"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
