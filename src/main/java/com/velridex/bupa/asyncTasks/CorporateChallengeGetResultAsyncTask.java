/*
 * Fetches one corporate campaign's result for the user and returns the parsed
 * CorporateChallengeResult, or null when the response is empty. Unlike the pending lookup, it
 * makes no APICallManager check or record, so each execution makes the request.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.challenge_corporate.CorporateChallengeResult;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class CorporateChallengeGetResultAsyncTask extends BupaAsyncTask {

    @NonNull
    private final String mUserKey;

    private final int mCampaignID;

    public CorporateChallengeGetResultAsyncTask(@NonNull final BupaActivity pBupaActivity,
                                                @NonNull final String pUserKey,
                                                final int pCampaignID) {
        super(pBupaActivity, Constants.AsyncTasks.CorporateChallengeGetResultAsyncTask);
        mUserKey = pUserKey;
        mCampaignID = pCampaignID;
    }

    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> lParams = new HashMap<>();
        lParams.put("UserKey", mUserKey);
        // The campaign ID goes out as a decimal string; 42 becomes "42".
        lParams.put("campaignID", String.valueOf(mCampaignID));
        return lParams;
    }

    @Nullable

    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        // An exception from the GET or the parse reaches the owner as null through the base class.
        // The owner cannot tell that apart from an empty response.
        final String s = HTTPHelper.makeAGetAPICallToT5("api/campaigns/GetCampaignResults", getQueryParams());
        if (!Strings.isNullOrEmpty(s)) {
            final CorporateChallengeResult lUserResults = JSONHelper.fromJson(s, CorporateChallengeResult.class);
            //return the challenge result
            return lUserResults;
        }
        return null;
    }
}
