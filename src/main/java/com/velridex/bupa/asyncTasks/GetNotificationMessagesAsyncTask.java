/*
 * Fetches the user's notification messages, asking for at most 15 through numtoreturn, and returns
 * the server response as is. The task can be started from either a fragment or an activity, and
 * both constructors hand the same task constant to the base class.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class GetNotificationMessagesAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	
	public GetNotificationMessagesAsyncTask(BupaFragment fragment, String userKey) {
		super(fragment, Constants.AsyncTasks.GetNotificationMessagesAsyncTask);
		mUserKey = userKey;
	}
	
	public GetNotificationMessagesAsyncTask (BupaActivity activity, String userKey) {
		super(activity, Constants.AsyncTasks.GetNotificationMessagesAsyncTask);
		mUserKey = userKey;
	}
	 
	
	private HashMap<String, String> getQueryParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userKey", mUserKey);
		// The limit is sent as the text "15" on every request.
		params.put("numtoreturn", String.valueOf(15));
		return params;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v2/notifications/GetMessages", getQueryParams());
	}

}
