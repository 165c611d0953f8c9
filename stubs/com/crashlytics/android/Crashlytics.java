// Stand-in for com.crashlytics.android.Crashlytics, Fabric's crash reporting kit (not served by any
// registry here): nothing is uploaded; logged exceptions, messages and the user are kept in memory
// by the started kit and written to the Android log.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final List<Throwable> mExceptions = new ArrayList<>();
    private final List<String> mMessages = new ArrayList<>();
    private String mUserIdentifier;
    private String mUserName;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    private static Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
        return kit;
    }

    /** Records a non-fatal exception. */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "Crashlytics is ignoring a request to log a null exception.");
            return;
        }
        Crashlytics kit = getInstance();
        synchronized (kit) {
            kit.mExceptions.add(throwable);
        }
        Log.e(TAG, "Non-fatal exception for user " + kit.mUserIdentifier, throwable);
    }

    /** Adds a message to the log that is sent with the next report. */
    public static void log(String message) {
        Crashlytics kit = getInstance();
        synchronized (kit) {
            kit.mMessages.add(message);
        }
        Log.d(TAG, message);
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().mUserIdentifier = identifier;
        Log.d(TAG, "User identifier: " + identifier);
    }

    public static void setUserName(String name) {
        getInstance().mUserName = name;
        Log.d(TAG, "User name: " + name);
    }
}
