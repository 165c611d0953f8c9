/*
 * Checks how the database helper stores the backend's feed and leaderboard answers. The JSON is
 * built with the event and row helpers, parsed with the JSON helper, and stored either directly or
 * through the feed task's saveToDB. Feed tests read each tab back with its select and check order,
 * paging, and the linked user and app. Leaderboard tests store through storeLeaderboard, which
 * clears the old board before inserting rows and users, and then read the board in weekly or
 * monthly order. Each test starts from freshApp, so values such as the stored maximum event id
 * begin at zero.
 */
package com.velridex.bupa.dbaccess;

import android.app.Application;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.asyncTasks.GetEventFeedAsyncTask;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants.EventFeedSelects;
import com.velridex.com.constants.Constants.HistoryContext;
import com.velridex.com.gdao.leaderboardUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Feed events with their users and apps, and the leaderboard with its users, as stored and read. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndLeaderboardTest {

    /**
     * Tab codes passed to saveToDB, matched by the reads below to the home, profile and friends
     * selects.
     */
    private static final int HOME = 0;
    private static final int PROFILE = 1;
    private static final int FRIENDS = 2;

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = AppTestSupport.freshApp();
    }

    @Test
    public void aStoredFeedEventComesBackWithItsUserAndApp() throws ReflectiveOperationException {
        assertEquals(0, T5DBHelper.getBupaEventFeedMax());
        // The answer is always parsed as an array, so even a single event is wrapped in brackets.
        BupaEventFeed[] feed = JSONHelper.fromJsonList("[" + event(7, 2, "Bob Baker", 6, "Fitbit") + "]",
                BupaEventFeed[].class);
        // Marking the event valid on the home tab is what lets the NoSelect read find it.
        feed[0].setValidOnHomeFragment(true);

        // The insert reports one stored event, and the second freshApp call comes between storing
        // and reading, so the checks rely on what was stored rather than on the parsed objects.
        assertEquals(Integer.valueOf(1), T5DBHelper.manageBupaFeedListUpdateInsert(feed));
        AppTestSupport.freshApp();

        List<BupaEventFeed> home = T5DBHelper.getEventFeedObject(EventFeedSelects.NoSelect);
        assertEquals(1, home.size());
        assertEquals(Long.valueOf(7), home.get(0).getId());
        assertEquals("event 7", home.get(0).getDesc());
        assertEquals(Long.valueOf(2), home.get(0).getFeedUser().getUserID());
        assertEquals("Bob Baker", home.get(0).getFeedUser().getName());
        assertEquals(Long.valueOf(6), home.get(0).getFeedApp().getID());
        assertEquals("Fitbit", home.get(0).getFeedApp().getName());
        // The maximum is the highest stored event id: 7 here, up from 0 before the insert.
        assertEquals(7, T5DBHelper.getBupaEventFeedMax());
    }

    @Test
    public void eachTabReadsItsOwnEventsNewestFirstInPagesOfFifteen() {
        List<String> friends = new ArrayList<>();
        // Sixteen events from one user plus event 17 from another make seventeen, two more than a
        // page of fifteen, so the first friends page stops at id 3.
        for (int id = 1; id <= 16; id++) {
            friends.add(event(id, 2, "Bob Baker", 6, "Fitbit"));
        }
        // App id 0 marks an event without an app, and such an event reads back with a null app.
        friends.add(event(17, 3, "Carol Cole", 0, "Boost"));
        GetEventFeedAsyncTask.saveToDB("[" + String.join(",", friends) + "]", FRIENDS);
        // Event 16 is stored again for home, and event 18 for both home and profile, to show that
        // re-storing adds a tab without dropping one already set.
        GetEventFeedAsyncTask.saveToDB("[" + event(16, 2, "Bob Baker", 6, "Fitbit") + ","
                + event(18, 1, "Alice Walker", 6, "Fitbit", true) + "]", HOME);
        GetEventFeedAsyncTask.saveToDB("[" + event(18, 1, "Alice Walker", 6, "Fitbit", true) + "]", PROFILE);

        // Re-stored events keep the tabs they were valid on; users and apps are stored once each,
        // and an app id of 0 is no app.
        List<BupaEventFeed> friendsTab = T5DBHelper.getEventFeedObject(EventFeedSelects.FriendOnly);
        // Newest first, so ids 17 down to 3 are the first fifteen of the seventeen friend events.
        assertEquals(Arrays.asList(17L, 16L, 15L, 14L, 13L, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L), ids(friendsTab));
        assertEquals("Carol Cole", friendsTab.get(0).getFeedUser().getName());
        assertNull(friendsTab.get(0).getFeedApp());
        // Reading below id 3 gives the next page, which holds the two events left.
        assertEquals(Arrays.asList(2L, 1L), ids(T5DBHelper.getEventFeedObjectWithLessThanID(EventFeedSelects.FriendOnly, 3L)));
        assertEquals(Arrays.asList(18L, 16L), ids(T5DBHelper.getEventFeedObject(EventFeedSelects.NoSelect)));
        assertEquals(Arrays.asList(18L), ids(T5DBHelper.getEventFeedObject(EventFeedSelects.Profile)));
        assertEquals(18, T5DBHelper.getBupaEventFeedMax());
        // Three distinct user ids appear across all events, and only app 6 is stored, because the
        // other app id is 0.
        assertEquals(3, T5DBHelper.getDaoSession().getEventUserDao().count());
        assertEquals(1, T5DBHelper.getDaoSession().getEventAppsDao().count());

        // Only event 18 is marked isMe, so clearing the home events of others removes 16 and keeps
        // 18.
        T5DBHelper.deleteHomeEventsNotMe();
        assertEquals(Arrays.asList(18L), ids(T5DBHelper.getEventFeedObject(EventFeedSelects.NoSelect)));
    }

    @Test
    public void aStoredLeaderboardComesBackRankedWithItsUsers() {
        // Weekly points of 50, 80 and 20 put ids 2, 1, 3 in order; monthly points of 400, 300 and
        // 500 put ids 3, 1, 2.
        storeLeaderboard(row(1, "Alice", true, false, 50, 400, 10), row(2, "Bob", false, false, 80, 300, 11),
                row(3, "Carol", false, false, 20, 500, 12));

        // A limit of 1000 exceeds every board here, so all rows come back, and ranking starts at 1
        // for the top row.
        List<BupaLeaderboardFeed> weekly = T5DBHelper.getLeaderboardFeedObject(app, HistoryContext.WEEKLY, 1000);
        assertEquals(Arrays.asList("Bob", "Alice", "Carol"), names(weekly));
        assertEquals(Integer.valueOf(1), weekly.get(0).getWeeklyRanking());
        assertEquals(Integer.valueOf(3), weekly.get(2).getWeeklyRanking());
        // The row stored with isMe true, second in weekly order, is the one flagged as this
        // user's.
        assertTrue(weekly.get(1).getUser().getThisUsersEvent());

        List<BupaLeaderboardFeed> monthly = T5DBHelper.getLeaderboardFeedObject(app, HistoryContext.MONTHLY, 1000);
        assertEquals(Arrays.asList("Carol", "Alice", "Bob"), names(monthly));
        assertEquals(Integer.valueOf(2), monthly.get(1).getMonthlyRanking());
    }

    @Test
    public void theShortLeaderboardShowsFiveAroundMeAndARefreshReplacesItsUsers() {
        // Seven friends; rank 4 is the short board of the Friends tab.
        storeLeaderboardWithMyWeeklyPoints(10);
        assertEquals(Arrays.asList("U4", "U5", "U6", "U7", "Me"), names(shortBoard()));
        storeLeaderboardWithMyWeeklyPoints(45);
        assertEquals(Arrays.asList("U3", "U4", "Me", "U5", "U6"), names(shortBoard()));
        storeLeaderboardWithMyWeeklyPoints(99);
        assertEquals(Arrays.asList("Me", "U2", "U3", "U4", "U5"), names(shortBoard()));

        // Friends leave out me and points of interest (U7); connections leave out me, newest first.
        assertEquals(5, T5DBHelper.getListOfFriends().size());
        // Seven rows minus my own and the point-of-interest row leave five friends; the single
        // point of interest has id 7.
        assertEquals(Long.valueOf(7), T5DBHelper.getPOIs().get(0).getUserID());
        assertTrue(T5DBHelper.isFriendPOI(7));
        // The activity hours run from 16 for id 7 down to 11 for id 2, so the newest-first order
        // is ids 7 down to 2.
        assertEquals(Arrays.asList("U7", "U6", "U5", "U4", "U3", "U2"), names(T5DBHelper.getMyConnectionsFeedObject()));

        // An empty user list returns -1 and leaves the six stored users in place.
        assertEquals(-1, T5DBHelper.insertOrReplaceLeaderboardUser(new ArrayList<leaderboardUser>()));
        assertEquals(6, T5DBHelper.getListOfFriendswithPoi().size());
        // Only one row besides my own is in the new board, so a single friend remains afterwards.
        storeLeaderboard(row(1, "Me", true, false, 5, 5, 10), row(2, "U2", false, false, 70, 70, 11));
        assertEquals(Arrays.asList("U2", "Me"), names(T5DBHelper.getLeaderboardFeedObject(app, HistoryContext.WEEKLY, 1000)));
        assertEquals(1, T5DBHelper.getListOfFriendswithPoi().size());
    }

    private List<BupaLeaderboardFeed> shortBoard() {
        return T5DBHelper.getLeaderboardFeedObject(app, HistoryContext.WEEKLY, 4);
    }

    /**
     * Only my weekly points change between calls; the others stay fixed from 70 down to 20, so my
     * rank follows the argument.
     */
    private static void storeLeaderboardWithMyWeeklyPoints(int myPoints) {
        storeLeaderboard(row(1, "Me", true, false, myPoints, 1, 10), row(2, "U2", false, false, 70, 1, 11),
                row(3, "U3", false, false, 60, 1, 12), row(4, "U4", false, false, 50, 1, 13),
                row(5, "U5", false, false, 40, 1, 14), row(6, "U6", false, false, 30, 1, 15),
                row(7, "U7", false, true, 20, 1, 16));
    }

    /** Stores a leaderboard answer the way GetFriendsLeaderboardInfoAsyncTask does. */
    private static void storeLeaderboard(String... rows) {
        // Clearing comes before inserting, so each call replaces the whole board and its users
        // instead of adding to them.
        BupaLeaderboardFeed[] feed = JSONHelper.fromJsonList("[" + String.join(",", rows) + "]",
                BupaLeaderboardFeed[].class);
        T5DBHelper.deleteLeaderboardFeedRelated();
        T5DBHelper.insertOrReplaceLeaderboardFeed(BupaLeaderboardFeed.ConvertToGreenDao(feed));
        T5DBHelper.insertOrReplaceLeaderboardUser(BupaLeaderboardUser.ConvertToGreenDao(feed));
    }

    /** A row of the backend's leaderboard answer; hour is the hour of the friend's last activity. */
    private static String row(long id, String name, boolean isMe, boolean poi, int weekly, int monthly, int hour) {
        // All-time points are the sum of weekly and monthly, and the timestamp varies only by the
        // given hour.
        return "{\"id\":" + id + ",\"allTimePoints\":" + (weekly + monthly) + ",\"weeklyPoints\":" + weekly
                + ",\"monthlyPoints\":" + monthly + ",\"tsFriends\":\"2024-03-05T" + hour + ":00:00Z\","
                + "\"user\":{\"userID\":" + id + ",\"name\":\"" + name + "\",\"level\":2,\"isMe\":" + isMe
                + ",\"poi\":" + poi + "}}";
    }

    private static String event(long id, long userId, String userName, long appId, String appName) {
        return event(id, userId, userName, appId, appName, false);
    }

    /** An event of the backend's feed answer. */
    private static String event(long id, long userId, String userName, long appId, String appName, boolean isMe) {
        // The description is built from the id, so a read can be matched to the event it came
        // from.
        return "{\"id\":" + id + ",\"likes\":0,\"desc\":\"event " + id + "\",\"xppoints\":10,\"isMe\":" + isMe + ","
                + "\"user\":{\"userID\":" + userId + ",\"name\":\"" + userName + "\",\"level\":2,\"poi\":false},"
                + "\"tpApp\":{\"id\":" + appId + ",\"name\":\"" + appName + "\"}}";
    }

    /**
     * Keeps read order, so the list comparison checks sorting as well as content.
     */
    private static List<Long> ids(List<BupaEventFeed> events) {
        List<Long> ids = new ArrayList<>();
        for (BupaEventFeed event : events) {
            ids.add(event.getId());
        }
        return ids;
    }

    /**
     * Collects user names in row order, so the assertions check ranking order as well.
     */
    private static List<String> names(List<BupaLeaderboardFeed> rows) {
        List<String> names = new ArrayList<>();
        for (BupaLeaderboardFeed row : rows) {
            names.add(row.getUser().getName());
        }
        return names;
    }
}
