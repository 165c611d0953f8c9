package com.velridex.bupa;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;

/**
 * Lets each test end only when no background thread still runs the app's code, an AsyncTask or Rx
 * task or a Retrofit call (at most 10 s), so that a late database write or post to the main looper
 * (such as the welcome page's rotation steps, 2 s apart) does not reach the next test while
 * Robolectric sets it up. Registered with surefire in pom.xml.
 */
public class AppThreadsFinished extends RunListener {

    @Override
    public void testFinished(Description description) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // After 10 s the test ends anyway; nothing fails here.
        while (System.currentTimeMillis() < end && appCodeRunsElsewhere()) {
            Thread.sleep(20);
        }
    }

    /**
     * Whether a thread other than this one runs the app's code, an AsyncTask or Rx task or a
     * Retrofit call (Retrofit's own threads make the app's Rx requests).
     */
    public static boolean appCodeRunsElsewhere() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread t = thread.getKey();
            // This thread runs the listener, whose own frames are in com.velridex. Without the
            // skip, the check would always match.
            if (t == Thread.currentThread()) {
                continue;
            }
            // Pool threads count only while RUNNABLE, since idle ones wait between tasks under the
            // same names.
            if (t.getState() == Thread.State.RUNNABLE && (t.getName().startsWith("AsyncTask") || t.getName().startsWith("Rx") || t.getName().startsWith("Retrofit"))) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // A thread with any app or messaging frame on its stack counts, whatever its
                // state.
                if (frame.getClassName().startsWith("com.velridex.") || frame.getClassName().startsWith("com.evdedex.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
