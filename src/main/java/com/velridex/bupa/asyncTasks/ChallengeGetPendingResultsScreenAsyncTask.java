/*
 * Fetches the user's pending friend-challenge results, gated by APICallManager's state for this
 * task's tag. It returns a parsed ChallengePendingResult, or null when the call is skipped or the
 * response is empty.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.challenge.ChallengePendingResult;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;
import java.util.HashMap;

public class ChallengeGetPendingResultsScreenAsyncTask extends BupaAsyncTask {

    @NonNull
    private final String mUserKey;

    public ChallengeGetPendingResultsScreenAsyncTask(@NonNull final BupaActivity pBupaActivity,
                                                     @NonNull final String pUserKey) {
        super(pBupaActivity, Constants.AsyncTasks.ChallengeGetPendingResultsScreen);
        mUserKey = pUserKey;
    }

    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> lParams = new HashMap<>();
        lParams.put("userkey", mUserKey);
        return lParams;
    }

    @Nullable
    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        //call api
        //if I have no info then I can call it
        final Constants.APIState canICallAPI = APICallManager.canICallAPI(pContext, asyncTasks, null);
        // Only noInfo or ready let the request through. Any other state skips the network, returns
        // null and leaves the stored call time untouched.
        if (canICallAPI == Constants.APIState.noInfo
                || canICallAPI == Constants.APIState.ready) {
            // The query carries a single "userkey" parameter.
            final String s = HTTPHelper.makeAGetAPICallToT5("api/challenges/GetChallengePendingResult", getQueryParams());
            if (!Strings.isNullOrEmpty(s)) {
                // The call time is written only after a non-empty response has been parsed. An
                // empty response therefore leaves the stored time as it was.
                final ChallengePendingResult pendingResults = JSONHelper.fromJson(s, ChallengePendingResult.class);
                //setAPICallTime
                APICallManager.setAPICallTime(pContext, asyncTasks, new Date(), null);
                //return the challenge results
                return pendingResults;
            }
        }
        return null;
    }
}
