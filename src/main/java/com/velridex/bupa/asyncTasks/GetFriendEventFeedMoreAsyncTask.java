/*
 * Fetches a further page of a friend's event feed and returns the raw response as the task result.
 * It calls the same friendProfile path as the first-page task, keyed by the caller's own key, and
 * adds fromEventId so the request names the event to continue from.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class GetFriendEventFeedMoreAsyncTask extends BupaAsyncTask {
	private final long mForFriendId;
	private final long mFromEventId;
	private final String mThisUserKey;
	
	/**
	 * fromEventId is a boxed Long that is unboxed into a long field, so passing null throws
	 * NullPointerException here.
	 */
	public GetFriendEventFeedMoreAsyncTask(BupaActivity activity, String thisUserKey, long forFriendId, Long fromEventId) {
		super(activity, Constants.AsyncTasks.GetFriendEventFeedMoreAsyncTask);
		mThisUserKey = thisUserKey;
		mForFriendId = forFriendId;
		mFromEventId = fromEventId;
	}
	
	private HashMap<String, String> getQueryParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("forUserID", String.valueOf(mForFriendId));
		params.put("fromEventId", Long.toString(mFromEventId));
		return params;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/activities/v5/friendProfile/{thisUserKey}".replace("{thisUserKey}", mThisUserKey), getQueryParams());
	}
	
}
