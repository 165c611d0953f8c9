/*
 * Asks the server how many notification messages are unviewed and caches that count in shared
 * preferences under the NumberOfNotifications key. The raw response string is the task result
 * whether or not it was cached.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class GetNotificationMessageCountAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	
	public GetNotificationMessageCountAsyncTask(BupaActivity activity, String userKey) {
		super(activity, Constants.AsyncTasks.GetNotificationMessageCountAsyncTask);
		mUserKey = userKey;
	}
	
	private HashMap<String, String> getQueryParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userkey", mUserKey);
		return params;
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		String responseFromServerAsString = null, savedKey = "NumberOfNotifications";
		responseFromServerAsString = HTTPHelper.makeAGetAPICallToT5("api/v2/notifications/GetNunUnViewedMessages", getQueryParams());
		
		// -1 marks a count that is missing, unparsable or negative; the value only decides whether
		// the response is cached.
		int numberOfNewNotifications = -1;
		if (!Strings.isNullOrEmpty(responseFromServerAsString)){
			Integer intValue = Ints.tryParse(responseFromServerAsString);
			
			// tryParse gives null for text that is not a whole number, so "abc" falls back to -1
			// and is not saved, while "3" parses to 3 and is saved.
			numberOfNewNotifications = Optional.fromNullable(intValue).or(-1);
			
			if (numberOfNewNotifications >= 0){
				SharedPrefsManager.saveKeyValuePairString(ctx, savedKey, responseFromServerAsString);
			}
		}
		
		return responseFromServerAsString;
	}

	
}
