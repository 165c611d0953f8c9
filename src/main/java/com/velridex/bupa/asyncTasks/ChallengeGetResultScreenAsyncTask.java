/*
 * Takes the challenge IDs from a pending-result lookup and fetches formatted results one challenge
 * at a time. It returns the first non-empty one wrapped in a one-element list. IDs are tried in
 * order, and an empty response moves on to the next ID. The result is null when the ID list is
 * empty or every response is empty. No APICallManager check is made, so every execution hits the
 * network.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.challenge.ChallengePendingResult;
import com.velridex.bupa.core.challenge.ChallengeUserResult;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChallengeGetResultScreenAsyncTask extends BupaAsyncTask {

    @NonNull
    private final String mUserKey;

    @NonNull
    private final ChallengePendingResult mChallengePendingResult;

    public ChallengeGetResultScreenAsyncTask(@NonNull final BupaActivity pBupaActivity,
                                             @NonNull String pUserKey,
                                             @NonNull final ChallengePendingResult pChallengePendingResult) {
        super(pBupaActivity, Constants.AsyncTasks.ChallengeGetResultScreenAsyncTask);
        // Both checks throw NullPointerException at construction, on the caller's thread, rather
        // than inside the background work.
        Preconditions.checkNotNull(pChallengePendingResult, "Challenge pending result");
        Preconditions.checkNotNull(pUserKey, "Challenge pending result");
        mUserKey = pUserKey;
        mChallengePendingResult = pChallengePendingResult;
    }

    private HashMap<String, String> getQueryParams(final int pChallengeId) {
        final HashMap<String, String> lParams = new HashMap<>();
        lParams.put("userkey", mUserKey);
        lParams.put("challengeID", Integer.toString(pChallengeId));
        return lParams;
    }

    @Nullable
    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        //loop, and return the first good result
        if (mChallengePendingResult.getChallengeID().size() > 0) {
            // The list never holds more than one result, because the method returns as soon as one
            // is added.
            final List lUserResults = new ArrayList();
            for (int i = 0; i < mChallengePendingResult.getChallengeID().size(); i++) {
                // Example: with IDs [12, 40], if 12 returns empty and 40 returns JSON, two
                // requests are sent and the list holds only 40's result. If 12 returns JSON, 40 is
                // never requested.
                final String s = HTTPHelper.makeAGetAPICallToT5("api/challenges/GetChallengeResultUnitFormatted", getQueryParams(mChallengePendingResult.getChallengeID().get(i)));
                if (!Strings.isNullOrEmpty(s)) {
                    final ChallengeUserResult lUserResult = JSONHelper.fromJson(s, ChallengeUserResult.class);
                    //if challenge result is good then return it
                    lUserResults.add(lUserResult);
                    //just return it now, since we're using a list now
                    return lUserResults;
                }
                //if not, then continue and get the next
            }
        }

        return null;
    }
}
