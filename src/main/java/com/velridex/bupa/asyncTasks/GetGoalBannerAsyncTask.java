/*
 * Fetches the goal banner for the user stored in the local database and returns only the first
 * banner the server lists. A null or empty response, or an empty list, gives a null result.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

public class GetGoalBannerAsyncTask extends BupaAsyncTask {

	public GetGoalBannerAsyncTask(BupaFragment fragment) {
		super(fragment, Constants.AsyncTasks.GetGoalBannerAsyncTask);
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		Object result = null;
		
		// The user key is read from the locally stored user when the task runs; the caller does
		// not pass it in.
		String response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/goals/banner/" + T5DBHelper.getBupaUser(ctx).getUserKey(), null);
		if (StringHelper.isNotNullOrEmpty(response)){
			GoalBanner[] arr = (GoalBanner[]) JSONHelper.fromJsonList(response, GoalBanner[].class);
			if (arr.length > 0){
				result = arr[0];
			}
		}
		return result;
	}
	
}
