/*
 * Fetches one challenge's details for a user from the GetChallengeDetailsUnitFormatOverview
 * endpoint, parses them into a ChallengeDetails entity, inserts or replaces it in the database and
 * returns it. No APICallManager check is made, so every run issues the request.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ChallengeDetails;

import java.util.HashMap;

public final class GetChallengeDetailsAsyncTask extends BupaAsyncTask {
    private final long mChallengeID;
    private final String mUserKey;

    public GetChallengeDetailsAsyncTask(BupaActivity caller, long challengeID, String userKey) {
        super(caller, Constants.AsyncTasks.GetChallengeDetailsAsyncTask);
        this.mChallengeID = challengeID;
		this.mUserKey = userKey;
    }

    private HashMap<String, String> getQueryParams () {
        HashMap<String, String> map = new HashMap<>();
        // This endpoint is sent the lower-case key "userkey", unlike the "userKey" that
        // GetAppsAsyncTask sends.
        map.put("userkey", mUserKey);
        map.put("challengeID", String.valueOf(mChallengeID));
        return map;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws Exception {
        String response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/challenges/GetChallengeDetailsUnitFormatOverview", getQueryParams());
        if (StringHelper.isNotNullOrEmpty(response)) {
            ChallengeDetails onChallenge = JSONHelper.fromJson(response, ChallengeDetails.class);
            GetChallengeDetailsAsyncTask.saveToDB(onChallenge);
            return onChallenge;
        }
        // For a null or empty response nothing is stored, and the task returns null.
        return null;
    }

    private static void saveToDB(ChallengeDetails challengeDetails){
        T5DBHelper.insertOrReplaceChallengeDetails(challengeDetails);
    }
}
