package com.velridex.bupa;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velridex.bupa.activities.evdedex.EvdeDexManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** Push messages: the receiver hands them on, the service posts the notification, opening it is logged. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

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
    public void pushPostsANotificationWhoseOpeningIsLogged() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Time for a walk").putExtra("nid", "42");
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        // From Android O the receiver asks JobScheduler to start the service at once.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(GcmIntentService.class.getName(), job.getService().getClassName());
        assertEquals(0, job.getMaxExecutionDelayMillis());

        Notification n = handle(push);
        assertEquals("Time for a walk", n.extras.getString(Notification.EXTRA_TEXT));
        waitFor(() -> server.BackendServer.log(ALICE).contains("push 42 action 1"));

        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, opened).create();
        waitFor(() -> server.BackendServer.log(ALICE).contains("push 42 action 2"));
    }

    /** A chat push opens the Connect tab and counts an unread coach message; a "nid" that is not all digits gives a time-based id. */
    @Test
    public void chatPushOpensTheConnectTab() throws Exception {
        Notification n = handle(new Intent().putExtra("payload", "{}").putExtra("message", "Your coach replied")
                .putExtra("nid", "7a"));
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEN_CONNECT_FRAGMENT", opened.getAction());
        assertTrue(opened.getIntExtra("fromNotificationIntent", 0) > 1_000_000);
        // The flag is set after the notification is posted.
        waitFor(() -> EvdeDexManager.getBoostCoachMessageReceivedFlag(app));
    }

    /** Starts GcmIntentService with the push, as the receiver's wakeful start does, and returns what it posts. */
    private Notification handle(Intent push) throws InterruptedException {
        Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

}
