/*
 * Checks APICallManager's throttles against real times stored in the app's shared preferences.
 * canICallAPI reports noInfo, notReady or ready from the last call time saved per task, with an
 * optional suffix. resetApiCallTimes clears those times and leaves other preferences alone. The
 * cached-goals check allows a call once a day has passed, or once a forced set has been made.
 * Times are set as dates a given number of milliseconds in the past.
 */
package com.velridex.bupa.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants.APIState;
import com.velridex.com.constants.Constants.AsyncTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The throttles that decide whether the async tasks call the backend again. */
@RunWith(RobolectricTestRunner.class)
public class APICallManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
    }

    /**
     * A negative argument gives a date in the future, as the tests below use.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void aCallWaitsAMinuteAfterTheLastOne() {
        // With nothing saved yet the answer is noInfo, which differs from ready.
        assertEquals(APIState.noInfo, APICallManager.canICallAPI(app, AsyncTasks.GetAppsAsyncTask, null));
        APICallManager.setAPICallTime(app, AsyncTasks.GetAppsAsyncTask, ago(30_000), null);
        // 30 s ago is inside the one-minute wait, so notReady; 61 s ago is past it, so ready.
        assertEquals(APIState.notReady, APICallManager.canICallAPI(app, AsyncTasks.GetAppsAsyncTask, null));
        APICallManager.setAPICallTime(app, AsyncTasks.GetAppsAsyncTask, ago(61_000), null);
        assertEquals(APIState.ready, APICallManager.canICallAPI(app, AsyncTasks.GetAppsAsyncTask, null));
        // A time in the future (the clock moved back) does not block calls.
        APICallManager.setAPICallTime(app, AsyncTasks.GetAppsAsyncTask, ago(-30_000), null);
        assertEquals(APIState.ready, APICallManager.canICallAPI(app, AsyncTasks.GetAppsAsyncTask, null));

        // Each feed (suffix) has its own time; a null date clears it.
        APICallManager.setAPICallTime(app, AsyncTasks.GetEventFeedAsyncTask, new Date(), "home");
        assertEquals(APIState.notReady, APICallManager.canICallAPI(app, AsyncTasks.GetEventFeedAsyncTask, "home"));
        assertEquals(APIState.noInfo, APICallManager.canICallAPI(app, AsyncTasks.GetEventFeedAsyncTask, "friends"));
        APICallManager.setAPICallTime(app, AsyncTasks.GetEventFeedAsyncTask, null, "home");
        assertEquals(APIState.noInfo, APICallManager.canICallAPI(app, AsyncTasks.GetEventFeedAsyncTask, "home"));
    }

    @Test
    public void resetClearsEveryCallTimeAndNothingElse() {
        APICallManager.setAPICallTime(app, AsyncTasks.GetUserGoalAsyncTask, new Date(), null);
        APICallManager.setAPICallTime(app, AsyncTasks.GetEventFeedAsyncTask, new Date(), "profile");
        // An unrelated int preference is saved so that reset can be seen to leave it.
        SharedPrefsManager.saveKeyValuePairInt(app, "LASTSEENUSERPOINTS", 1460);

        APICallManager.resetApiCallTimes(app);

        assertEquals(APIState.noInfo, APICallManager.canICallAPI(app, AsyncTasks.GetUserGoalAsyncTask, null));
        assertEquals(APIState.noInfo, APICallManager.canICallAPI(app, AsyncTasks.GetEventFeedAsyncTask, "profile"));
        assertEquals(1460, SharedPrefsManager.getIntValueOfKey(app, "LASTSEENUSERPOINTS"));
    }

    @Test
    public void cachedGoalsAreFetchedAgainAfterADayOrWhenForced() {
        assertTrue(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));
        // Setting with false records the current time, so the next check falls within the day and
        // is refused.
        APICallManager.setCachedGoalsAPICallTime(app, "goalsAll", false);
        assertFalse(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));
        // A minute short of 24 hours is still refused; one second over is allowed.
        SharedPrefsManager.saveKeyValuePairLong(app, "goalsAll", ago(24 * 3600_000L - 60_000).getTime());
        assertFalse(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));
        SharedPrefsManager.saveKeyValuePairLong(app, "goalsAll", ago(24 * 3600_000L + 1_000).getTime());
        assertTrue(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));
        // A saved time in the future is allowed, as it is for the per-task throttle above.
        SharedPrefsManager.saveKeyValuePairLong(app, "goalsAll", ago(-60_000).getTime());
        assertTrue(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));

        APICallManager.setCachedGoalsAPICallTime(app, "goalsAll", false);
        // Setting with true makes the next check pass, even right after a false set recorded the
        // current time.
        APICallManager.setCachedGoalsAPICallTime(app, "goalsAll", true);
        assertTrue(APICallManager.canICallCachedGoalsAPI(app, "goalsAll"));
    }
}
