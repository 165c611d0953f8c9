/*
 * Sends a user goal to the server as JSON and hands back the raw response, stamped with the
 * caller's date, through the base class's onPostExecute. The constructor only captures values.
 * getJSONString copies them into a BupaAddGoal and serializes it. doInBackgroundSafely posts that
 * body on a worker thread and then records a call time under the GetUserGoalAsyncTask key.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velridex.bupa.ConfigureGoalActivity;
import com.velridex.bupa.core.BupaAddGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;

public class AddGoalAsyncTask extends BupaAsyncTask {

    @NonNull
    private final Date mDate;

    @NonNull
    private final String mUserKey;

    @Nullable
    private final Integer mGoalId;

    @NonNull
    private final String mDescription;

    @Nullable
    private final Integer mDisplayOrder;

    @Nullable
    private final Integer mGoalFrequencyId;

    @Nullable
    private final Integer mGoalTarget;

    @NonNull
    private final Boolean mIsPrivate;

    /**
     * Passed through unchanged to the request body, together with mIsPrivate.
     */
    @Nullable
    private final long[] mPrivacyTeamIDs;

    public AddGoalAsyncTask(@NonNull final ConfigureGoalActivity pBupaActivity, @NonNull String pUserKey,
                            @Nullable Integer pGoalId, @NonNull String pGoalDescription,
                            @Nullable Integer pDisplayOrder, @Nullable Integer pGoalFrequencyId, @Nullable Integer pGoalTarget,
                            @NonNull Date pDate, Boolean isPrivate, @Nullable long[] privacyTeamIDs) {
        // The task is tagged GetUserGoalAsyncTask, so the activity's handleAsyncTaskResults
        // receives this result under that tag. The same tag keys the call-time record written
        // after the POST.
        super(pBupaActivity, Constants.AsyncTasks.GetUserGoalAsyncTask);
        mUserKey = pUserKey;
        mGoalId = pGoalId;
        mDescription = pGoalDescription;
        mDisplayOrder = pDisplayOrder;
        mGoalFrequencyId = pGoalFrequencyId;
        mGoalTarget = pGoalTarget;
        mDate = pDate;
        mIsPrivate = isPrivate;
        mPrivacyTeamIDs = privacyTeamIDs;
    }

    /**
     * Builds the request body from the captured fields. mDate is not part of the body; it only
     * travels in the result object.
     */
    public String getJSONString() {
        BupaAddGoal lAddGoal = new BupaAddGoal();
        lAddGoal.setUserKey(mUserKey);
        lAddGoal.setGoalId(mGoalId);
        lAddGoal.setDisplayOrder(mDisplayOrder);
        lAddGoal.setText(mDescription);
        lAddGoal.setGoalFrequencyId(mGoalFrequencyId);
        lAddGoal.setGoalTarget(mGoalTarget);
        lAddGoal.setIsPrivate(mIsPrivate);
        lAddGoal.setPrivacyTeamIDs(mPrivacyTeamIDs);
        return JSONHelper.toJson(lAddGoal);
    }

    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        BupaUserGoalAPIResult lBupaUserGoalAPIResult = new BupaUserGoalAPIResult();
        lBupaUserGoalAPIResult.setDate(mDate);
        // Any exception from the POST propagates to BupaAsyncTask.doInBackground, which logs it
        // and delivers null. In that case the call time below is never recorded.
        final String res = HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse("api/goals/create", getJSONString());
        lBupaUserGoalAPIResult.setResult(res);
        // This runs only after the POST has returned, whatever text the server sent back.
        APICallManager.setAPICallTime(pContext, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        return lBupaUserGoalAPIResult;
    }
}
