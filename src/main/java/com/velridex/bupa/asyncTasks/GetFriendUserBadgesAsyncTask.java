/*
 * Loads a friend's badges with a GET whose path carries the friend ID and whose query string
 * carries the caller's key, and returns the response untouched.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

public class GetFriendUserBadgesAsyncTask extends BupaAsyncTask {
	private final long mFriendID;
	private final String mThisUserKey;
	
	
	public GetFriendUserBadgesAsyncTask(BupaActivity activity, long friendID, String thisUserKey) {
		super(activity, Constants.AsyncTasks.GetFriendUserBadgesAsyncTask);
		mFriendID = friendID;
		mThisUserKey = thisUserKey;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		String query ="api/badge/friend/{friendId}?thisUserKey=" + mThisUserKey;
		// {friendId} is filled in after the key is appended, so friend 42 gives the path
		// api/badge/friend/42?thisUserKey= followed by the key.
		return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(query.replace("{friendId}", String.valueOf(mFriendID)), null);
	}
	
	
}
