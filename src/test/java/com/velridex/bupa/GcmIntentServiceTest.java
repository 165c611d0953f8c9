package com.velridex.bupa;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.utility.SharedPrefsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** Push messages: the receiver hands them on, the service posts the notification, opening it is logged. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    /**
     * The backend's log for the signed-in user is read under this id.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; each test then gets a new application and signs in again.
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A new application per test, so one test's notifications, jobs and stored values do not
        // carry into the next.
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    @Config(shadows = WorkKept.class)
    public void pushPostsANotificationWhoseOpeningIsLogged() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Time for a walk").putExtra("nid", "42");
        // Delivered as an ordered broadcast, the way a push arrives; the idle runs the receiver on
        // the main looper.
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        // From Android O the receiver enqueues the message as work of a job that runs at once.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        // The job must target GcmIntentService and carry no delay.
        assertEquals(GcmIntentService.class.getName(), job.getService().getClassName());
        assertEquals(0, job.getMaxExecutionDelayMillis());

        // The job itself does not run here, so the work item WorkKept kept is handed to the
        // service directly.
        Notification n = handle(WorkKept.work.remove(0).getIntent());
        assertEquals("Time for a walk", n.extras.getString(Notification.EXTRA_TEXT));
        // Posting the notification reports action 1 to the backend; opening it reports action 2.
        waitFor(() -> server.BackendServer.log(ALICE).contains("push 42 action 1"));

        // Tapping is simulated by starting the activity with the intent the notification carries.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, opened).create();
        waitFor(() -> server.BackendServer.log(ALICE).contains("push 42 action 2"));
    }

    /** A chat push opens the Connect tab and counts an unread coach message; a "nid" that is not all digits gives a time-based id. */
    @Test
    public void chatPushOpensTheConnectTab() throws Exception {
        // Any "payload" extra, even an empty JSON object, makes the push a chat push.
        Notification n = handle(new Intent().putExtra("payload", "{}").putExtra("message", "Your coach replied")
                .putExtra("nid", "7a"));
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEN_CONNECT_FRAGMENT", opened.getAction());
        // "7a" is not all digits, so the id comes from the clock, which is far above 1,000,000.
        assertTrue(opened.getIntExtra("fromNotificationIntent", 0) > 1_000_000);
        // The flag is set after the notification is posted.
        waitFor(() -> EvdeDexManager.getBoostCoachMessageReceivedFlag(app));
    }

    /** With Play services on the device, the main screen registers for push once and sends the token to the backend. */
    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void theMainScreenRegistersForPushWithTheBackend() throws Exception {
        // setup() runs the whole start of the activity, which is where push registration begins.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.BackendServer.log(ALICE).stream().anyMatch(e -> e.startsWith("push token ")));
        String token = InstanceID.getInstance(app).getToken("GCM_SENDER_ID_PLACEHOLDER", "GCM");
        // The entry holds the token, the user's full name, the user id and the platform, in that
        // order.
        assertTrue(server.BackendServer.log(ALICE).contains("push token " + token + " for Alice Walker " + ALICE + " android"));
        waitFor(() -> token.equals(SharedPrefsManager.getStringValueOfKey(app, "registration_id")));

        // The stored token is kept for this app version, so the next start does not register again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives a second registration time to reach the backend, so the count below would catch
        // it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.BackendServer.log(ALICE).stream().filter(e -> e.startsWith("push token ")).count());
    }

    /** Runs GcmIntentService's work on the push, as its job does, and returns what it posts. */
    private Notification handle(Intent push) throws InterruptedException {
        // Calls the work handler on a created service, as the job would once it ran.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleWork(push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the work handler returns, so this polls while
        // idling the main looper.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // A second notification would mean the push was posted twice.
        assertEquals(1, all.size());
        return all.get(0);
    }


    /** The device's job scheduler, keeping the work enqueued with a job (Robolectric's drops it). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKept extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it survives between tests; only the first test reads it, taking the item it
         * enqueued.
         */
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            // Calls through so the job stays pending and getAllPendingJobs can still see it.
            return super.enqueue(job, item);
        }
    }

    /** Play services present and up to date on the device (Robolectric's device has none). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS lets the main screen go on to register for push.
            return ConnectionResult.SUCCESS;
        }
    }
}
