/*
 * Loads one friend's profile with a GET whose path is built from the friend ID and the caller's
 * key, and returns the server response as is.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

public class GetFriendProfileAsyncTask extends BupaAsyncTask {
	private final long mFriendID;
	private final String mThisUserKey;
	
	public GetFriendProfileAsyncTask(BupaActivity activity, long friendID, String thisUserKey){
		super(activity, Constants.AsyncTasks.GetFriendProfileAsyncTask);
		mFriendID = friendID;
		mThisUserKey = thisUserKey;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		// The key is appended straight into the query string, which is why no parameter map is
		// passed to the call below.
		String query = "api/account/friend/{friendId}?thisuserKey=" + mThisUserKey;
		return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(query.replace("{friendId}", String.valueOf(mFriendID)), null);		
	}
	
	
	
}
