/*
 * Fetches the IDs of corporate campaigns that have pending results for the user, as an Integer
 * array. APICallManager gates the request on this task's tag, and a call time is recorded only
 * when parsing succeeds. The result is null when the call is skipped, the response is empty, or
 * parsing gives nothing.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;
import java.util.HashMap;

public final class CorporateChallengeGetPendingResultsAsyncTask extends BupaAsyncTask {

    @NonNull
    private final String mUserKey;

    public CorporateChallengeGetPendingResultsAsyncTask(@NonNull final BupaActivity pBupaActivity,
                                                        @NonNull final String pUserKey) {
        super(pBupaActivity, Constants.AsyncTasks.CorporateChallengeGetPendingResultsAsyncTask);
        mUserKey = pUserKey;
    }

    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> lParams = new HashMap<>();
        lParams.put("userKey", mUserKey);
        return lParams;
    }

    @Nullable
    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        //call api
        Constants.APIState canICallAPI = APICallManager.canICallAPI(pContext, asyncTasks, null);
        // Only noInfo or ready permit the request. Other states return null without any network
        // call.
        if (canICallAPI == Constants.APIState.noInfo
                || canICallAPI == Constants.APIState.ready) {
            final String s = HTTPHelper.makeAGetAPICallToT5("api/campaigns/CampaignPendingResult", getQueryParams());
            if (!Strings.isNullOrEmpty(s)) {
                // The response is read as a JSON array of integers; for example, "[3,7]" becomes
                // {3, 7}.
                final Integer[] lUserResults = JSONHelper.fromJsonList(s, Integer[].class);

                // A null parse returns null without recording a time, so the stored call time
                // stays unchanged.
                if (lUserResults != null) {
                    //setAPICallTime
                    APICallManager.setAPICallTime(pContext, asyncTasks, new Date(), null);
                }

                //return the pending results
                return lUserResults;
            }
        }
        return null;
    }
}
