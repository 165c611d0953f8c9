/*
 * Opens NewNotificationActivity as a signed-in user and drives its message list through the
 * adapter. open() waits for the friend-request and team-invite sections, position() finds a row by
 * its text, and tap() clicks that row and idles the main looper so the started intent can be read
 * from the shadow. Tests check which screen each kind of message opens, that an ignored friend
 * request disappears from the server and from the list, and that a message with no sender shows
 * its own text.
 */
package com.velridex.bupa.fragments.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.ChallengeDetailsActivity;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.activities.corporate_challenge.CorporateChallengeDetailsActivity;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.core.FriendRequestUser;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen's messages: tapped to open what they tell of, and a friend request ignored. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * User key of the signed-in account, used to query its pending friend requests.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    /**
     * Set by open(), so tests must call open() before using activity or list.
     */
    private NewNotificationActivity activity;
    private ListView list;

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** Each test starts from the seed data, as ignoring a request changes it. */
    @Before
    public void setUp() throws Exception {
        // startBackend runs before every test, while stopBackend runs only once, after the class.
        AppTestSupport.startBackend();
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void aMessageTappedOpensWhatItTellsOf() throws Exception {
        // The home tab has stored Alice's campaign, which she has joined.
        Context app = RuntimeEnvironment.getApplication();
        // Fetches the campaign on the calling thread and stores it before the screen opens, so the
        // campaign message can find it when tapped.
        GetCampaignInfoAsyncTask.saveToDB(new GetCampaignInfoAsyncTask(app, ALICE).doAPICall(app, false));
        open();

        tap("Bob sent you some motivation: Keep going!");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The extras carry the ids the started screens load. The default of -1 makes a missing
        // extra fail the comparison.
        assertEquals(2L, profile.getLongExtra("friendId", -1));

        tap("Your challenge Step it up has started");
        Intent challenge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeDetailsActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals(201L, challenge.getLongExtra("challengeID", -1));

        tap("Spring into Summer is under way: join a team!");
        assertEquals(CorporateChallengeDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIgnoredFriendRequestIsTakenAway() throws Exception {
        open();
        int position = position("<b>Carol Jones</b> sent you a friend request");
        list.getAdapter().getView(position, null, list).findViewById(R.id.ignoreButtonFR).performClick();
        // Ignoring a request reaches the server asynchronously, so the test polls the server's
        // pending list until that name is gone.
        waitFor(() -> AppSingleton.getInstance().restClient.getPendingFriendRequests(ALICE).toBlocking().first().stream()
                .map(FriendRequestUser::getName).noneMatch("Carol Jones"::equals));
        // Once the request is gone, the view built at its old position comes from a layout without
        // the confirm button.
        assertNull(list.getAdapter().getView(position, null, list).findViewById(R.id.confirmButtonFR));
    }

    @Test
    public void aMessageFromNoOneShowsItsTextBesideAFriendsMessage() throws Exception {
        // Inserted straight into the local store before the screen opens, as a type 0 message with
        // no sender.
        T5DBHelper.manageBupaNotificationMessageListUpdateInsert(
                "[{\"id\": \"M405\", \"message\": \"Your weekly summary is ready\", \"type\": 0, \"requestMessageType\": 0, \"newMessage\": 1}]");
        open();
        // Measuring and laying out at 1000 by 4000 pixels makes the ListView create its child
        // rows, which it otherwise would not do in a test with no window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> shown = new ArrayList<>();
        // Child i matches adapter position i only because the list is unscrolled and every row
        // fits. Rows without notif_messageTV are recorded as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.notif_messageTV);
            shown.add(message == null ? null : message.getText().toString());
        }
        int plain = position("Your weekly summary is ready");
        // The plain message must be followed directly by the friend's message, each showing its
        // own text.
        assertEquals(Arrays.asList("Your weekly summary is ready", "Bob sent you some motivation: Keep going!"), shown.subList(plain, plain + 2));
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        list = activity.findViewById(R.id.notificationMessageListView);
        // Listed once the friend requests and the team invite have come in.
        waitFor(() -> list.getAdapter() != null && text(list.getAdapter(), 0).equals("Friend Requests")
                && text(list.getAdapter(), 2).equals("Team invites"));
    }

    private void tap(String message) {
        int position = position(message);
        View row = list.getAdapter().getView(position, null, list);
        // The position is also passed as the row id.
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int position(String message) {
        // The first matching row wins, and an absent message fails with an AssertionError that
        // names it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (message.equals(text(list.getAdapter(), i))) {
                return i;
            }
        }
        throw new AssertionError(message + " not listed");
    }

    private static String text(ListAdapter adapter, int i) {
        BupaNotificationMessageFeed row = (BupaNotificationMessageFeed) adapter.getItem(i);
        // Friend-request rows carry a name rather than a message, so the name is used. If both are
        // null, String.valueOf gives "null" instead of throwing.
        return String.valueOf(row.getMessage() != null ? row.getMessage() : row.getRequestName());
    }
}
