/*
 * Fetches the user's account profile through a call-time gate, parses it into a BupaUser, stores
 * it when it has a user key, and returns it. The gate is checked and stamped under this task's
 * asyncTasks value, and the caller name is passed along to both canICallAPI and setAPICallTime.
 * doAPICall and saveToDB are public, so they can also be driven from outside this task, for
 * example with the background flag set.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public final class GetUserProfileAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	private final String mCallingFragmentName;

	public GetUserProfileAsyncTask(BupaFragment fragment, String userKey) {
		super(fragment, Constants.AsyncTasks.GetUserProfileAsyncTask);
		mUserKey = userKey;
		// HomeFragment callers are tagged home and any other fragment is tagged profile; the
		// Context constructor leaves the name null.
		mCallingFragmentName = fragment instanceof HomeFragment ?
				Constants.EventFeedActions.home.name() :
				Constants.EventFeedActions.profile.name();
	}

	public GetUserProfileAsyncTask(Context context, String userKey) {
		super(context, Constants.AsyncTasks.GetUserProfileAsyncTask);
		mUserKey = userKey;
		mCallingFragmentName = null;
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		String responseFromServer = null;
		BupaUser user = null;

		responseFromServer = doAPICall(ctx, false);
		user = saveToDB(ctx, responseFromServer);
		return user;
	}

	public static BupaUser saveToDB(Context ctx, String jsonResponseFromServer) {
		BupaUser user = null;
		if (StringHelper.isNotNullOrEmpty(jsonResponseFromServer)) {
			user = JSONHelper.fromJson(jsonResponseFromServer, BupaUser.class);

			// The user is returned even when it is not stored, so a response with an empty user
			// key is parsed and handed back but never written.
			if (StringHelper.isNotNullOrEmpty(user.getUserKey())
					&& (ctx != null)) {
				T5DBHelper.insertOrReplaceBupaUser(user);
			}
		}
		return user;
	}

	public String doAPICall(Context context, boolean isBackground)
			throws IOException {
		String responseFromServer = null;
		if (context != null) {
			Constants.APIState apiState;
			if (isBackground) {
				apiState = APICallManager.canICallAPI(context, asyncTasks, mCallingFragmentName);
			} else {
				apiState = APICallManager.canICallAPI(context, asyncTasks, mCallingFragmentName);
			}
			if (apiState == Constants.APIState.noInfo
					|| apiState == Constants.APIState.ready) {
				String APIcall = "api/account/user/" + mUserKey;
				// A background call adds isBackground=true; a foreground call sends no query
				// parameters.
				if (isBackground) {
					HashMap<String, String> queryStringPlusIsBackground = new HashMap<>();
					queryStringPlusIsBackground.put("isBackground", "true");
					responseFromServer =
							HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(APIcall,
									queryStringPlusIsBackground);
				} else {
					responseFromServer =
							HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(APIcall, null);
				}
				// Any non-null response stamps the call time, including an empty string that
				// saveToDB will then ignore.
				if (responseFromServer != null) {
					APICallManager.setAPICallTime(context,
							asyncTasks, new Date(), mCallingFragmentName);

				}
			}
		}
		return responseFromServer;
	}
}
