/*
 * Checks that a goal deletion queued while offline is held through connectivity broadcasts that
 * report no network or carry no extras, and is sent once a broadcast with extras arrives while the
 * network is up. The backend server is started once for the class and stopped after it. Each test
 * gets a fresh application and signs alice in first. At the end the test reloads alice's goals
 * from the backend, which shows whether the queued delete reached the server.
 */
package com.velridex.bupa;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.models.OfflineGoalsHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserGoal;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A connectivity broadcast with the network up sends the requests queued while offline. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * The user key the backend returns for alice (the sign-in test asserts it); used both as the
     * delete path's suffix and to reload her goals.
     */
    private static final String ALICE = "4f7c1a2e-alice";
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
    public void networkReturnSendsTheQueuedRequest() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "102");
        // Queues a delete of goal 102 instead of sending it; the queue should hold exactly this
        // one request until the network returns.
        OfflineGoalsHelper.deleteGoalOffline(102, "api/goals/delete/" + ALICE, params, 4, "Eat 3 fruit");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Case one: no active network, extras present; the queue must stay.
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged(true);
        // Case two: a connected Wi-Fi network, but the broadcast has no extras; the queue must
        // still stay.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged(false);
        // Gives any send that one of the two broadcasts had wrongly started time to empty the
        // queue before the check below.
        Thread.sleep(300);
        assertEquals(1, GoalsOfflineDB.getUnfinishedRequestQueueList().size());

        // Case three: network up and extras present; this is the one that must send.
        connectivityChanged(true);
        // Polls every 20 ms with a 10 s deadline, failing with "queue not sent" if the queue is
        // still non-empty then.
        long end = System.currentTimeMillis() + 10_000;
        while (!GoalsOfflineDB.getUnfinishedRequestQueueList().isEmpty()) {
            assertTrue("queue not sent", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Fetches today's goals from the backend and stores them, so the local query below
        // reflects the server's state after the delete.
        GetUserGoalAsyncTask.saveToDB(new GetUserGoalAsyncTask(app, ALICE, new Date()).doAPICall(app, false));
        List<UserGoal> goals = T5DBHelper.getUserGoal(new Date());
        // Guards against the next check passing only because no goals were loaded.
        assertFalse(goals.isEmpty());
        assertTrue(goals.stream().noneMatch(goal -> goal.getUsgid() == 102));
    }

    /** The broadcast the system sends on a change: with extras (a real one always has some) or, here, without. */
    private void connectivityChanged(boolean withExtras) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (withExtras) {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        }
        app.sendBroadcast(intent);
        // Runs the main looper so the receiver has handled the broadcast before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
