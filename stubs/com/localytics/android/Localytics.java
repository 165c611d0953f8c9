// Stand-in for com.localytics.android.Localytics, the Localytics analytics SDK (not served by any
// registry here): nothing is uploaded; custom dimensions and the session state are kept in memory
// and written to the Android log.
package com.localytics.android;

import android.util.Log;
import android.util.SparseArray;

public final class Localytics {
    private static final String TAG = "Localytics";
    /** Localytics offers custom dimensions 0 to 19. */
    private static final int MAX_CUSTOM_DIMENSIONS = 20;

    private static final SparseArray<String> sCustomDimensions = new SparseArray<>();
    private static int sOpenActivities;

    private Localytics() {
    }

    /** Sets custom dimension i, sent with every later session and event; null clears it. */
    public static synchronized void setCustomDimension(int dimension, String value) {
        if (dimension < 0 || dimension >= MAX_CUSTOM_DIMENSIONS) {
            throw new IllegalArgumentException("Only custom dimensions 0 to 19 can be set, not " + dimension);
        }
        if (value == null) {
            sCustomDimensions.remove(dimension);
        } else {
            sCustomDimensions.put(dimension, value);
        }
        Log.d(TAG, "Custom dimension " + dimension + " = " + value);
    }

    /** A session is open while at least one activity is resumed. */
    static synchronized void openSession(String screen) {
        if (sOpenActivities++ == 0) {
            Log.d(TAG, "Session opened on " + screen + " with dimensions " + sCustomDimensions);
        }
    }

    static synchronized void closeSession(String screen) {
        if (sOpenActivities > 0 && --sOpenActivities == 0) {
            Log.d(TAG, "Session closed on " + screen);
        }
    }
}
