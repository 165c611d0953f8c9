/*
 * Process-wide startup run once when the application is created. It configures Flurry analytics
 * and Crashlytics crash reporting and plants a Timber tree that forwards exceptions. It resets and
 * records the preference values used by the welcome-back check. It initialises the app singleton
 * and analytics, reports the stored friend count, creates the sync schedule if needed and sets
 * Roboto as the default Calligraphy font. Crash reporting is set up before the first Timber call,
 * so the planted tree can forward throwables from then on.
 */
package com.velridex.bupa;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bupa.boost.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.sync.SyncManager;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class BupaApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // configure Flurry
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10_000)
                .withLogLevel(Log.VERBOSE)
                .build(this, "FLURRY_API_KEY_PLACEHOLDER");

        // Turn off welcome back
        SharedPrefsManager.saveKeyValuePairBoolean(this, "WELCOMEBACKSHOWN", false);

        //Set up crashlytics
        Fabric.with(this, new Crashlytics());
        // The tree forwards only throwables, so messages logged without one, such as the next
        // line, produce no report.
        Timber.plant(new CrashReportingTree());

        Timber.d("BupaApplication - OnCreate");

        AppSingleton.initialise(this);
        Analytics.getAnalytics().initialiseAnalytics(this);

        // Writes true only while the flag is false, so after the first launch the stored value
        // stays true.
        if (!SharedPrefsManager.getBooleanValueOfKey(this, "FIRST_INSTALL")) {
            SharedPrefsManager.saveKeyValuePairBoolean(this, "FIRST_INSTALL", true);
        }

        // The friend list is fetched up to three times; the count is sent only when the list is
        // non-null and non-empty.
        if (T5DBHelper.getListOfFriends() != null && T5DBHelper.getListOfFriends().size() > 0) {
            Analytics.getAnalytics().FriendCount(String.valueOf(T5DBHelper.getListOfFriends().size()));
        }

        // Used to check welcome back
        SharedPrefsManager.saveKeyValuePairInt(this, "WELCOMEBACKSHOWNMAXEVENTID", (int) T5DBHelper.getBupaEventFeedMax());

        // start sync schedule
        SyncManager.createSyncScheduleIfNeeded(this);

        // Configure calligraphy defaults
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Timber tree that ignores priority, tag and message.
     */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // A null throwable sends nothing.
            if (t != null) {
                Crashlytics.logException(t);
            }
        }
    }
}
