/*
 * Exercises SocialConnectActivity opened on each of its tabs, signed in as the first user. Before
 * each test the backend is started afresh, since tests send friend requests and remove friends.
 * The search tab filters the team list through a search box that waits after typing. The contacts
 * tab reads a contacts provider registered by lookUpContacts, lists rows and sends invites or
 * friend requests. The Facebook tab depends on the current AccessToken the test sets, and the
 * invite tab mails or shares a referral link. Helpers open a tab by its ID, bind a RecyclerView
 * row by hand and read the names a ListAdapter holds.
 */
package com.velridex.bupa.fragments.social_connect;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.facebook.AccessToken;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivityTest;
import com.velridex.bupa.activities.social_connect.invite.InviteUsersActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-people screen beyond a first search, contacts look-up and Facebook connection: the team list, contacts again and their rows, Facebook again, invites. */
@RunWith(RobolectricTestRunner.class)
public class SocialConnectTabsTest {

    /**
     * User key for the first user, the one status() searches as.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private Application app;

    /**
     * Stopped once, after the last test, while setUp starts it again before every test.
     */
    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** Each test starts from the seed data, as friends are asked and unfriended. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void theSearchTabListsTheTeamAndSaysWhenASearchFindsNoOne() throws Exception {
        SocialConnectActivity activity = open(SocialConnectTabs.SEARCH);
        ListView list = activity.findViewById(R.id.search_results_lv);
        // Alice's current team, Acme Walkers, without her.
        waitFor(() -> names(list.getAdapter()).equals(Arrays.asList("Bob Stone", "Carol Jones")));

        TextView search = activity.findViewById(R.id.social_hub_search_et);
        // "zzz" matches no one; settle() lets the delay after typing pass before the search runs.
        search.setText("zzz");
        settle();
        View noResults = activity.findViewById(R.id.no_search_results_title_tv);
        waitFor(noResults::isShown);
        // No results hides the list and shows the title; clearing the box must bring the team list
        // back in the same order.
        assertEquals(View.GONE, list.getVisibility());

        search.setText("");
        settle();
        waitFor(list::isShown);
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(Arrays.asList("Bob Stone", "Carol Jones"), names(list.getAdapter()));
    }

    /** Once the address book was looked up, the tab lists at once; people not on the app are invited by mail or text. */
    @Test
    public void contactsLookedUpBeforeListAtOnceAndThoseNotOnTheAppAreInvited() throws Exception {
        lookUpContacts();
        SocialConnectActivity activity = open(SocialConnectTabs.CONTACTS);
        RecyclerView list = activity.findViewById(R.id.pb_contacts_invite_to_boost);
        assertTrue(activity.findViewById(R.id.contacts_listview).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_contacts_submission_elements).getVisibility());
        // Seven rows are listed at once because the address book was already read; by the intents
        // checked below, row 5 invites by email and row 6 by text message.
        assertEquals(7, list.getAdapter().getItemCount());

        row(list, 5).findViewById(R.id.pb_invite_image).performClick();
        // The invite is started for a result after a step that does not finish at once, so the
        // test polls for it before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"dana@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        row(list, 6).findViewById(R.id.pb_invite_image).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("smsto:07700 900123", ((Intent) sms.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The text-message invite is started with request code 4.
        assertEquals(4, sms.requestCode);
    }

    /** Rows of people on the app: Erin (not a friend) is asked, and Bob (a friend) unfriended through his row's menu. */
    @Test
    public void fromTheContactsListAContactIsAskedToBeAFriendAndAFriendUnfriended() throws Exception {
        // Row 3 is someone on the app who is not a friend, so its button sends a request and the
        // status becomes 2; row 1 is a friend, whose button opens a menu.
        RecyclerView list = lookUpContacts();
        row(list, 3).findViewById(R.id.pb_invite_image).performClick();
        waitFor(() -> status("erin") == 2);

        row(list, 1).findViewById(R.id.pb_invite_image).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.option_1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Choosing the first menu option and confirming removes the friend, so the status falls to
        // 1.
        waitFor(() -> status("bob") == 1);
        // Unfriending leaves one row fewer than the seven listed after the look-up.
        assertEquals(6, list.getAdapter().getItemCount());
        // The refreshed friends leaderboard is stored, and the progress shown meanwhile goes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Back on Globex's Facebook tab, the friends found before show at once; an expired login is offered a resync. */
    @Test
    public void theFacebookTabShowsTheFriendsFoundBeforeAndOffersAResyncOnceTheLoginExpires() throws Exception {
        // Signs in a second user with another company code on top of setUp's sign-in; the Facebook
        // tab then reads the current AccessToken set here.
        AppTestSupport.signIn("GLBX02", "erin@example.com", "Erin123!");
        String appId = app.getString(R.string.facebook_app_id);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", appId, "fb-20005", null, null, null, null, null, null));
        try {
            ListView found = open(SocialConnectTabs.SOCIAL_CONNECT).findViewById(R.id.friendsContactsList);
            // The first opening finds the friends without blocking, so the test waits for two
            // rows.
            waitFor(() -> found.getAdapter().getCount() == 2);

            SocialConnectActivity again = open(SocialConnectTabs.SOCIAL_CONNECT);
            ListView friends = again.findViewById(R.id.friendsContactsList);
            // A second opening shows the same two friends with no wait, since they were found by
            // the first.
            assertEquals(2, friends.getAdapter().getCount());
            assertEquals("Facebook connected", ((TextView) again.findViewById(R.id.socialText01)).getText().toString());
            assertEquals(View.GONE, again.findViewById(R.id.connectSocialButton).getVisibility());

            // Same token, but the seventh argument now holds an expiry a minute in the past, so
            // the tab must offer a resync while keeping the friends list.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token", appId, "fb-20005", null, null, null,
                    new Date(System.currentTimeMillis() - 60_000), null, null));
            SocialConnectActivity expired = open(SocialConnectTabs.SOCIAL_CONNECT);
            TextView title = expired.findViewById(R.id.socialText01);
            waitFor(() -> "Resync with Facebook".contentEquals(title.getText()));
            assertTrue(expired.findViewById(R.id.connectSocialButton).isShown());
            assertEquals(2, ((ListView) expired.findViewById(R.id.friendsContactsList)).getAdapter().getCount());
        } finally {
            // The current token is static, so it is cleared in finally to keep it out of later
            // tests even when an assertion fails.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** The contacts tab's first look-up, with the permission already given. */
    private RecyclerView lookUpContacts() throws InterruptedException {
        // Registers PhoneContacts under the contacts authority so the app's contact queries read
        // its rows; granting READ_CONTACTS lets the button go straight to the look-up.
        Robolectric.setupContentProvider(SocialConnectActivityTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SocialConnectActivity activity = open(SocialConnectTabs.CONTACTS);
        activity.findViewById(R.id.social_frag_find_friends_button).performClick();
        RecyclerView list = activity.findViewById(R.id.pb_contacts_invite_to_boost);
        // The adapter is set only once the look-up completes.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Alice's standing with the one user the backend finds by this name: 1 none, 2 asked, 3 friends. */
    private static int status(String name) {
        // Runs the search with a blocking call and reads the first contact, so callers poll it
        // inside waitFor until the server's status changes.
        return AppSingleton.getInstance().restClient.searchUsers(ALICE, name, 0, 50).toBlocking().first()
                .getContactsList().get(0).getRequestStatus();
    }

    @Test
    public void theInviteTabSaysWhenAnAppIsMissingMailsAnInviteAndLeadsToTeamInvites() throws Exception {
        SocialConnectActivity activity = open(SocialConnectTabs.INVITE);
        // WhatsApp is not installed in the test environment, so a dialog says so and nothing is
        // started.
        activity.findViewById(R.id.whatsApp).performClick();
        MaterialDialog missing = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("WhatsApp is not installed on this device.", missing.getContentView().getText().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());

        activity.findViewById(R.id.email).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body must carry the referral link.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("https://example.com/join?ref=1"));

        // Continue leads on to InviteUsersActivity with a plain start, not for a result.
        activity.findViewById(R.id.continue_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InviteUsersActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Lets the search box's 100 ms wait after typing pass. */
    private static void settle() {
        // Idles 200 ms, twice the 100 ms wait, so the delayed search has run before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private SocialConnectActivity open(SocialConnectTabs tab) {
        // The enum's tab ID goes in EXTRA_TAB_ID, and setup() runs the activity to resume.
        Intent intent = new Intent(app, SocialConnectActivity.class).putExtra(SocialConnectActivity.EXTRA_TAB_ID, tab.getTabID());
        return Robolectric.buildActivity(SocialConnectActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder directly rather than through layout, so any position can be
        // reached without scrolling; the view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list rather than an exception, so waitFor can poll before
        // the adapter exists.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((SocialContactsInterface) adapter.getItem(i)).getName());
        }
        return out;
    }
}
