/*
 * Fetches a friend's event feed on a background thread and hands the server response back
 * unchanged as the task result. The caller's own key goes into the request path, and the friend's
 * ID goes in as the forUserID query parameter.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class GetFriendEventFeedAsyncTask extends BupaAsyncTask {
	private final long mForFriendID;
	private final String mThisUserKey;
	
	public GetFriendEventFeedAsyncTask(BupaActivity activity, String thisUserKey, long forFriendID){
		super(activity, Constants.AsyncTasks.GetFriendEventFeedAsyncTask);
		mThisUserKey = thisUserKey;
		mForFriendID = forFriendID;
	}
	
	private HashMap<String, String> getQueryParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The long ID is sent as its decimal text, so a friend ID of 42 becomes "42".
		params.put("forUserID", String.valueOf(mForFriendID));
		return params;
	}
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/activities/v5/friendProfile/{thisUserKey}".replace("{thisUserKey}", mThisUserKey), getQueryParams());
	}

	
}
