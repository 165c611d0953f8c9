/*
 * Refreshes the friends leaderboard when the call-time gate allows it. The feed is fetched, parsed
 * into BupaLeaderboardFeed objects, mirrored into the local leaderboard feed and user tables, and
 * then returned. The gate state is read from APICallManager under this task's asyncTasks value,
 * and a response stamps a new call time. When the gate refuses, nothing is fetched or stored and
 * the result is null.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GetFriendsLeaderboardInfoAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	
	public GetFriendsLeaderboardInfoAsyncTask(BupaFragment fragment, String userKey) {
		super(fragment, Constants.AsyncTasks.GetFriendsLeaderBoardInfo);
		mUserKey = userKey;
	}
	
	private HashMap<String, String> getQueryParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userKey", mUserKey);
		return params;
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		BupaLeaderboardFeed[] leaderboardFeed = null;
		
		// Only noInfo and ready allow a request; any other state returns null without touching the
		// network.
		Constants.APIState apiState = APICallManager.canICallAPI(ctx, asyncTasks, null);
		if (apiState == Constants.APIState.noInfo || apiState == Constants.APIState.ready){
			String leaderboardFeedJson = HTTPHelper.makeAGetAPICallToT5("api/leaderboard/v3", getQueryParams());
	
			if (leaderboardFeedJson != null){
				// The call time is recorded for any non-null response, even an empty one that
				// saveToDB then ignores.
				APICallManager.setAPICallTime(ctx, asyncTasks, new Date(), null);
			}
			leaderboardFeed = saveToDB(leaderboardFeedJson);
		}
		
		return leaderboardFeed;
	}
	
	private static BupaLeaderboardFeed[] saveToDB(String json){
		BupaLeaderboardFeed[] leaderboardFeedArr = null;
		
		if (!Strings.isNullOrEmpty(json)){
			leaderboardFeedArr = (BupaLeaderboardFeed[]) JSONHelper.fromJsonList(json, BupaLeaderboardFeed[].class);
			// An empty array is returned as is and leaves the stored leaderboard untouched. Stored
			// rows are only replaced when the server sends at least one entry.
			if (leaderboardFeedArr.length > 0){
			
				List<leaderboardFeed> listOfFeed = BupaLeaderboardFeed.ConvertToGreenDao(leaderboardFeedArr);
				List<leaderboardUser> listOfLeaderboardUsers = BupaLeaderboardUser.ConvertToGreenDao(leaderboardFeedArr); 
				
				//Clear the stored leaderboard data, then store the new feed and its users
				T5DBHelper.deleteLeaderboardFeedRelated();
				
				T5DBHelper.insertOrReplaceLeaderboardFeed(listOfFeed);
				T5DBHelper.insertOrReplaceLeaderboardUser(listOfLeaderboardUsers);
			}
		}
		
		return leaderboardFeedArr;

	}
}
