/*
 * Checks background sync from the schedule down to the stored data. SyncManager gives four daily
 * times, and scheduleSyncJob turns them into repeating alarms aimed at SyncAlarmHandler. Firing
 * one alarm must produce a manual sync request for an account of the app's type. runSync then
 * plays the framework's part: it finds the package's sync adapter service, binds it and starts a
 * sync through the ISyncAdapter binder, after which the home data tables must be filled. The
 * backend is shared by the whole class, and the app is reset before each test.
 */
package com.velridex.bupa.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.models.NotificationSchedulerManager;
import com.velridex.bupa.models.SyncAlarmHandler;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background sync: daily alarms ask for a sync of the app's account, and a sync run refreshes the home data. */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    /**
     * Serves both as the account type and as the sync authority, so the account lookup and the
     * sync status both key on it.
     */
    private static final String AUTHORITY = "com.velridex.bupa";
    private Application app;
    private AlarmManager alarms;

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
        // Robolectric's shadow of this manager records every alarm set, so the tests inspect the
        // alarms instead of waiting for them.
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The application picks one time in each six-hour window from 4:00; MainActivity sets a daily alarm for each. */
    @Test
    public void scheduleHasOneDailyAlarmPerWindow() {
        SyncScheduleTimes times = SyncManager.getSyncScheduleTimes(app);
        for (int i = 0; i < 4; i++) {
            // The last window wraps past midnight, so hours before 4 are shifted by 24. Slot 3
            // covers 22 up to 28, and an hour of 1 becomes 25, which is inside it. A slot 0 hour
            // below 4 would become 28 or more and fail.
            int hour = times.getHours()[i] < 4 ? times.getHours()[i] + 24 : times.getHours()[i];
            assertTrue("slot " + i + " at " + hour, hour >= 4 + 6 * i && hour < 10 + 6 * i);
            assertTrue(times.getMinutes()[i] >= 0 && times.getMinutes()[i] < 60);
        }
        NotificationSchedulerManager.scheduleSyncJob(app);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Four alarms, one per slot checked above.
        assertEquals(4, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Each alarm's pending intent must name SyncAlarmHandler as its component.
            assertEquals(SyncAlarmHandler.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void alarmSyncFetchesAndStoresTheHomeData() throws Exception {
        // Sign-in comes first, so the sync run has a user to fetch data for.
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
        NotificationSchedulerManager.scheduleSyncJob(app);
        // Fires the earliest alarm by sending its pending intent directly. Idling the main looper
        // then delivers and handles the intent before the assertions run.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 assumes the alarm path created at least one account of this type.
        Account account = AccountManager.get(app).getAccountsByType(AUTHORITY)[0];
        assertEquals("sync", account.name);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
        // Exactly one request, flagged manual. A manual request runs even when automatic sync is
        // off.
        assertEquals(1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));

        // The tables start empty, so the later non-empty checks can only come from this sync run.
        assertTrue(T5DBHelper.getUserGoal(new Date()).isEmpty());
        assertTrue(T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.NoSelect).isEmpty());
        SyncResult result = runSync(account);
        assertFalse(result.hasError());
        assertFalse(T5DBHelper.getUserGoal(new Date()).isEmpty());
        assertFalse(T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.NoSelect).isEmpty());
        assertNotNull(T5DBHelper.getBarChart(Constants.HistoryContext.WEEKLY));
        assertFalse(T5DBHelper.getCampaignInfo().isEmpty());
        // Besides the local tables, the run must leave a trace on the server, checked through that
        // user's request log.
        assertTrue(server.BackendServer.log("4f7c1a2e-alice").contains("state 8"));
    }

    /** Runs a sync as the framework does: binds the app's sync adapter service and starts the sync through its binder. */
    private SyncResult runSync(Account account) throws Exception {
        // Finds the service as the framework does, by the SyncAdapter action restricted to this
        // package. Exactly one service must match, or the cast below would pick an arbitrary one.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        // Building the service through Robolectric runs its onCreate. The binder returned by
        // onBind is wrapped as the ISyncAdapter interface.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(serviceClass).create().get().onBind(null));

        // Capacity one, since a single onFinished is expected. The poll below blocks on it because
        // the adapter may finish on another thread.
        BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<>(1);
        // The binder call is made under the system uid, where the framework's own call would come
        // from.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            // Heartbeats need no answer in the test.
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.add(result);
            }
        }, AUTHORITY, account, new Bundle());
        // Ten seconds bounds the wait. A null result means onFinished never ran.
        SyncResult result = finished.poll(10, TimeUnit.SECONDS);
        assertNotNull("sync did not finish", result);
        return result;
    }
}
