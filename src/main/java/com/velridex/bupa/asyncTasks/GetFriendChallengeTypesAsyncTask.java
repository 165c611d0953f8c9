/*
 * Fetches the list of friend challenge types, caches them with insert-or-replace and returns them
 * as a List. A null or empty response returns null without touching the database.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ChallengeType;

import java.util.Arrays;
import java.util.List;

public class GetFriendChallengeTypesAsyncTask extends BupaAsyncTask {
    public GetFriendChallengeTypesAsyncTask(BupaActivity bupaActivity) {
        super(bupaActivity, Constants.AsyncTasks.GetFriendChallengeTypes);
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws Exception {
        String response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/challenges/GetChallengeTypes", null);
        if (!Strings.isNullOrEmpty(response)) {
            ChallengeType[] challengeTypes = JSONHelper.fromJsonList(response, ChallengeType[].class);
            // Arrays.asList gives a fixed-size view over the parsed array, so holders of the
            // returned list cannot add or remove elements.
            List<ChallengeType> challengeTypesList = Arrays.asList(challengeTypes);
            saveToDB(challengeTypesList);
            return challengeTypesList;
        }
        return null;
    }    

    private static void saveToDB(List<ChallengeType> challengeTypes) {
        // An empty list skips the database write, so previously stored types stay in place.
        if(challengeTypes != null && challengeTypes.size() > 0) {
            T5DBHelper.insertOrReplaceChallengeTypes(challengeTypes);
        }
    }    
}
