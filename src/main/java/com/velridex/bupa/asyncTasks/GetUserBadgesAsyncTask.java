/*
 * Fetches all of the user's badges when the call-time gate allows it, parses the response as a
 * single BupaUserBadge, stores it, and returns it. When the gate refuses, or the response is null
 * or empty, no badge is stored and the result is null.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.core.BupaUserBadge;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;

public class GetUserBadgesAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	
	public GetUserBadgesAsyncTask(BupaFragment fragment, String userKey){
		super(fragment, Constants.AsyncTasks.GetUserBadgesAsyncTasks);
		mUserKey = userKey;
	}
	
	private static BupaUserBadge saveToDB(String JSONfromServer){
		BupaUserBadge userBadge = null;
		if (!Strings.isNullOrEmpty(JSONfromServer)){
			userBadge = (BupaUserBadge) JSONHelper.fromJson(JSONfromServer, BupaUserBadge.class);
			
			T5DBHelper.insertOrReplaceBadge(userBadge);

		}
		return userBadge;
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		
		Constants.APIState apiState = APICallManager.canICallAPI(ctx, asyncTasks, null);
		if (apiState == Constants.APIState.noInfo || apiState == Constants.APIState.ready){
			String fromEndPoint = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/badge/all/" + mUserKey, null);
			if (!Strings.isNullOrEmpty(fromEndPoint)){
				// The call time is stamped only for a non-empty response, so an empty reply does
				// not record a call time.
				APICallManager.setAPICallTime(ctx, asyncTasks, new Date(), null);
			}
			return saveToDB(fromEndPoint);
		}
		return null;
	}

	
}
