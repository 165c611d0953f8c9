/*
 * Posts a new friend challenge, serialized to JSON, and returns the server's response text
 * unchanged as the task result. Failures reach the owner as null through the base class. No call
 * time is recorded and nothing is parsed.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.challenge.ChallengeToCreateJSON;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

public class CreateFriendChallengeAsyncTask extends BupaAsyncTask {

    @NonNull
    private final ChallengeToCreateJSON mChallenge;

    public CreateFriendChallengeAsyncTask(@NonNull final BupaActivity pBupaActivity, @NonNull final ChallengeToCreateJSON pChallenge) {
        super(pBupaActivity, Constants.AsyncTasks.CreateFriendChallengeAsyncTask);
        mChallenge = pChallenge;
    }

    @Nullable
    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        //call api
        return HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse("api/challenges/CreateNewChallenge", JSONHelper.toJson(mChallenge));
    }
}
