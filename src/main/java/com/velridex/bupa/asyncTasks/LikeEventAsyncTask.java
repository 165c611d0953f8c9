/*
 * Sends a like for one event to the server in the background. When the server returns any non-null
 * response, it records new call times for the home and friends event feeds. The user key is looked
 * up from the local database at construction, and any failure there leaves it null. Any failure
 * during the request is swallowed and leaves the result null. The task's result is the raw
 * response string.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LikeEventAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Held weakly so that a pending task does not keep the context alive; get() is read again at
     * each stamp.
     */
    private WeakReference<Context> mWeakReferenceContext;
    private final Integer eventID;
    private String mUserKey;

    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userKey", mUserKey);
        queryParams.put("eventID", Integer.toString(eventID));
        return queryParams;
    }

    public LikeEventAsyncTask(final Context context, final int eventID){
        mWeakReferenceContext = new WeakReference<>(context);
        this.eventID = eventID;
        try {
            mUserKey = T5DBHelper.getBupaUser(context).getUserKey();
        } catch (final Exception ignore) {
        }
    }

    @Override
    protected String doInBackground(final Void... unused) {
        String back = null;
        try {
            back = HTTPHelper.makeAGetAPICallToT5("activities/v4/likeFriendProfile/", getQueryParams());
            // Only a non-null response triggers the feed stamps. If the request throws, the stamps
            // are skipped and back stays null.
            if (back != null) {
                APICallManager.setAPICallTime(mWeakReferenceContext.get(), Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());
                APICallManager.setAPICallTime(mWeakReferenceContext.get(), Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.friends.name());
            }
        } catch (final Exception ignore) {
        }

        return back;
    }
}
