/*
 * Checks how T5DBHelper stores the signed-in user and the goals fetched for each day, with every
 * test starting from a reset app. The user tests insert through insertOrReplaceBupaUser and read
 * through two getters that differ. getBupaUserIfLoggedIn returns the row with the highest id even
 * when it has no user key. getBupaUser throws NullPointerException unless a row with a key exists.
 * The goal tests feed JSON results through GetUserGoalAsyncTask.saveToDB and read them back by
 * date. Any time in a day finds that day's goals, a refetch of the day replaces them, and other
 * days are untouched.
 */
package com.velridex.bupa.utility;

import android.app.Application;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.UserGoal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The signed-in user and the day's goals, as the app stores and reads them through T5DBHelper. */
@RunWith(RobolectricTestRunner.class)
public class T5DBHelperTest {

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = AppTestSupport.freshApp();
    }

    @Test
    public void aSavedUserIsReadBackAfterARestartAndNobodyIsLoggedInBefore() throws Exception {
        // On an empty database neither getter finds a user.
        assertFalse(T5DBHelper.getBupaUserIfLoggedIn(app).isPresent());
        assertGetBupaUserThrows();

        // Parsing JSON sets only the fields named here, and id 1 becomes the row id.
        BupaUser user = JSONHelper.fromJson("{\"id\":1,\"userKey\":\"4f7c1a2e-alice\",\"firstName\":\"Alice\","
                + "\"lastName\":\"Walker\",\"name\":\"Alice Walker\",\"level\":3,\"xpPoints\":1460,"
                + "\"levelProgress\":0.25,\"contactConsent\":true,\"isPoi\":false}", BupaUser.class);
        // The insert returns the row id, here the id carried in the object.
        assertEquals(1L, T5DBHelper.insertOrReplaceBupaUser(user));

        // Resetting the app again shows the user is read from the database, not from memory.
        app = AppTestSupport.freshApp();
        BupaUser read = T5DBHelper.getBupaUser(app);
        assertEquals("4f7c1a2e-alice", read.getUserKey());
        assertEquals("Alice Walker", read.getName());
        assertEquals(Integer.valueOf(1460), read.getXpPoints());
        // A delta of 0 requires the float to come back exactly.
        assertEquals(0.25f, read.getLevelProgress(), 0f);
        assertTrue(read.getContactConsent());
        assertTrue(T5DBHelper.getBupaUserIfLoggedIn(app).isPresent());
    }

    @Test
    public void savingAUserReplacesItsRowAndTheHighestIdIsTheUser() {
        T5DBHelper.insertOrReplaceBupaUser(user(1L, "4f7c1a2e-alice", 3));
        assertEquals(Integer.valueOf(3), T5DBHelper.getBupaUser(app).getLevel());

        // The cached user is dropped on save, so the next read sees the new level; same id, one row.
        T5DBHelper.insertOrReplaceBupaUser(user(1L, "4f7c1a2e-alice", 4));
        assertEquals(Integer.valueOf(4), T5DBHelper.getBupaUser(app).getLevel());
        // A count of 1 shows the same id replaced the row rather than adding a second one.
        assertEquals(1, T5DBHelper.getDaoSession().getBupaUserDao().count());

        // A row without a user key is a user for getBupaUserIfLoggedIn but not for getBupaUser.
        T5DBHelper.insertOrReplaceBupaUser(user(2L, null, 1));
        // Id 2 is returned because it is the highest, even though its key is null.
        assertEquals(Long.valueOf(2L), T5DBHelper.getBupaUserIfLoggedIn(app).get().getId());
        assertGetBupaUserThrows();
    }

    @Test
    public void goalsFetchedForADayAreFoundForThatDayOnly() {
        // Goals fetched at 14:30 on the 5th are found at 08:30 the same day, sorted by display
        // order, so order 1 puts water before the walk.
        GetUserGoalAsyncTask.saveToDB(goalsResult(day(5, 14), goal(11, "Walk", 2, 30), goal(12, "Drink water", 1, 31)));

        assertEquals(Arrays.asList("Drink water", "Walk"), descriptions(T5DBHelper.getUserGoal(day(5, 8))));
        // The days on either side return nothing, so the lookup is by calendar day, not by a time
        // window around the fetch.
        assertTrue(T5DBHelper.getUserGoal(day(4, 14)).isEmpty());
        assertTrue(T5DBHelper.getUserGoal(day(6, 14)).isEmpty());
    }

    @Test
    public void refetchingADayReplacesItsGoalsAndOtherDaysKeepTheirOwn() {
        // The 5th is fetched at 09:30 and again at 18:30, then the 6th once. The second fetch of
        // the 5th replaces the first one's rows.
        GetUserGoalAsyncTask.saveToDB(goalsResult(day(5, 9), goal(11, "Walk", 1, 30), goal(12, "Stretch", 1, 20)));
        GetUserGoalAsyncTask.saveToDB(goalsResult(day(5, 18), goal(11, "Walk 5k", 1, 30), goal(12, "Stretch", 1, 20)));
        GetUserGoalAsyncTask.saveToDB(goalsResult(day(6, 9), goal(11, "Walk", 1, 30)));

        // Equal display order falls back to usgid.
        assertEquals(Arrays.asList("Stretch", "Walk 5k"), descriptions(T5DBHelper.getUserGoal(day(5, 12))));
        // The 6th keeps its single goal, untouched by the refetch of the 5th.
        assertEquals(Arrays.asList("Walk"), descriptions(T5DBHelper.getUserGoal(day(6, 12))));
        // Three rows in all: two for the 5th after the replacement and one for the 6th.
        assertEquals(3, T5DBHelper.getDaoSession().getUserGoalDao().count());
    }

    /**
     * Passes only if getBupaUser throws NullPointerException. Any other outcome fails the test.
     */
    private void assertGetBupaUserThrows() {
        try {
            T5DBHelper.getBupaUser(app);
            fail("getBupaUser needs a signed-in user with a key");
        } catch (NullPointerException expected) {
            // The documented failure for a missing user or key.
        }
    }

    private static BupaUser user(Long id, String userKey, int level) {
        // Every field is fixed except the id, key and level, which the tests vary.
        return new BupaUser(id, userKey, "Alice", "Walker", "Alice Walker", null, 1, level, 0, 0f, 0, true, false);
    }

    /** March of 2024, at the given day and hour of this machine's time zone. */
    private static Date day(int dayOfMonth, int hour) {
        // clear() empties every field, so seconds and milliseconds are zero and equal arguments
        // give equal dates.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, dayOfMonth, hour, 30);
        return calendar.getTime();
    }

    /**
     * One number serves as ugid, gid and goalId. The description is placed in the JSON unescaped,
     * so it must not contain quotes.
     */
    private static String goal(int ugid, String description, int displayOrder, int usgid) {
        return "{\"ugid\":" + ugid + ",\"gid\":" + ugid + ",\"goalId\":" + ugid + ",\"description\":\"" + description
                + "\",\"eventsCompleted\":0,\"requiredEvents\":1,\"completeToday\":0,\"displayOrder\":" + displayOrder
                + ",\"usgid\":" + usgid + ",\"privacyTeamIDs\":[]}";
    }

    /**
     * The result carries the fetch date beside the goals, which are given as a JSON array string,
     * the shape saveToDB reads.
     */
    private static BupaUserGoalAPIResult goalsResult(Date date, String... goals) {
        BupaUserGoalAPIResult result = new BupaUserGoalAPIResult();
        result.setDate(date);
        result.setResult("[" + String.join(",", goals) + "]");
        return result;
    }

    private static List<String> descriptions(List<UserGoal> goals) {
        List<String> result = new ArrayList<>();
        for (UserGoal goal : goals) {
            result.add(goal.getDescription());
        }
        return result;
    }
}
