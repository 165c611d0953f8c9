// Stand-in for com.localytics.android.LocalyticsActivityLifecycleCallbacks of the Localytics SDK
// (not served by any registry here): opens a Localytics session when an activity resumes and
// closes it when the activity pauses.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public LocalyticsActivityLifecycleCallbacks(Context context) {
        Log.d("Localytics", "Integrated with " + context.getPackageName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Localytics.openSession(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Localytics.closeSession(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
