/*
 * Fetches welcome-back events for a user and returns them as raw JSON text. The constructor takes
 * the page size and the lowest event ID already shown from the caller, and reads the highest shown
 * event ID from shared preferences. getQueryParams sends all three values, and the user key is
 * substituted into the URL path.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public final class WelcomeBackAsyncTask extends BupaAsyncTask {

    // MEMBERS
    private final String thisUserKey;
    /**
     * Number of events to request; the constructor always replaces the initial 10 with its
     * argument.
     */
    private int numToReturn = 10;
    /**
     * Sent as lastShownEventId.
     */
    private long welcomeBackMinShown = 0;
    /**
     * Sent as maxAppEventID. It comes from the WELCOMEBACKSHOWNMAXEVENTID preference, read as an
     * int and widened to long.
     */
    private long maxShown = 0;

    //FUNCTIONS
    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("numToReturn", Long.toString(numToReturn));
        queryParams.put("lastShownEventId", Long.toString(welcomeBackMinShown));
        queryParams.put("maxAppEventID", Long.toString(maxShown));
        return queryParams;
    }

    // INITIALIZATION
    public WelcomeBackAsyncTask(final BupaActivity activity, final String userKey, final int numToReturn, final long minID) {
        super(activity, Constants.AsyncTasks.WelcomeBackAsyncTask);

        this.numToReturn = numToReturn;
        this.thisUserKey = userKey;
        this.welcomeBackMinShown = minID;
        // The preference is read once, at construction, so a value written after the task is
        // created is not sent.
        this.maxShown =  SharedPrefsManager.getIntValueOfKey(activity, "WELCOMEBACKSHOWNMAXEVENTID");
    }

    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        // The {UserKey} placeholder in the path template is replaced by the key; for example, key
        // abc gives api/welcomeback/abc/all.
        final String back = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/welcomeback/{UserKey}/all".replace("{UserKey}", thisUserKey), getQueryParams());
        return back;
    }
}
