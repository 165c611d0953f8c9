/*
 * Downloads the user's challenges when the call-time gate allows it, stores them, and returns the
 * challenge list read back from the database. The call time is stamped only after a non-empty
 * array has been parsed and saved, so an empty or missing response leaves the stamp unchanged for
 * the next run. When the gate refuses or nothing comes back, the result is null.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.Challenge;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GetMyChallengesAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	
	public GetMyChallengesAsyncTask(BupaFragment fragment, String userKey) {
		super(fragment, Constants.AsyncTasks.GetMyChallenges);
		mUserKey = userKey;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		List<Challenge> listOfChallenges = null;
		Constants.APIState apiState = APICallManager.canICallAPI(ctx, asyncTasks, null);
		
		if (apiState == Constants.APIState.noInfo || apiState == Constants.APIState.ready){
			HashMap<String, String> queryMap = new HashMap<String, String>();
			queryMap.put("userKey", mUserKey);
			
			String responseFromServer = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/challenges/GetMyChallengesUnitFormat", queryMap);
			
			if (!Strings.isNullOrEmpty(responseFromServer)){
				Challenge[] arr = JSONHelper.fromJsonList(responseFromServer, Challenge[].class);
				if (arr.length > 0){
					listOfChallenges = Arrays.asList(arr);
					saveToDB(listOfChallenges);
					// Because the stamp comes after the save, an insert that throws leaves the
					// call time unchanged.
					APICallManager.setAPICallTime(ctx, asyncTasks, new Date(), null);
					
					//Return Results
					listOfChallenges = T5DBHelper.getListOfMyChallenges();
				}
			}
		}
		
		return listOfChallenges;
	}
	
	private static void saveToDB(List<Challenge> myChallengeList){
		if (myChallengeList != null && myChallengeList.size() > 0){
			T5DBHelper.insertOrReplaceMyChallenges(myChallengeList);
		}
	}

}
