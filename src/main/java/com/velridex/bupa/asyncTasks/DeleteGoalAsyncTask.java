/*
 * Deletes one user goal by id through a GET request whose path carries the user key, and returns
 * the raw response wrapped with the caller's date. The task is tagged GetUserGoalAsyncTask, so the
 * activity handles the result under that tag. The call time is recorded under the same key after
 * the request returns.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;
import java.util.HashMap;

public class DeleteGoalAsyncTask extends BupaAsyncTask {

    @NonNull
    private final Integer mUserSelectedGoalId;

    @NonNull
    private final Date mDate;

    @NonNull
    private final String mUserKey;

    public DeleteGoalAsyncTask(@NonNull final BupaActivity pBupaActivity,
                               @NonNull Integer pUserSelectedGoalId,
                               @NonNull Date pDate,
                               @NonNull final String pUserKey) {
        super(pBupaActivity, Constants.AsyncTasks.GetUserGoalAsyncTask);
        mUserSelectedGoalId = pUserSelectedGoalId;
        mDate = pDate;
        mUserKey = pUserKey;
    }

    public HashMap<String, String> getQueryParams() {
        final HashMap<String, String> lQueryParams = new HashMap<>();
        // Example: goal id 15 sends the query id=15 to the path api/goals/delete/ followed by the
        // user key.
        lQueryParams.put("id", Integer.toString(mUserSelectedGoalId));
        return lQueryParams;
    }

    public String getURL() {
        return "api/goals/delete/" + mUserKey;
    }

    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        BupaUserGoalAPIResult lBupaUserGoalAPIResult = new BupaUserGoalAPIResult();
        lBupaUserGoalAPIResult.setDate(mDate);
        // If the request throws, the base class logs it and delivers null, and the call time below
        // is not recorded.
        final String res = HTTPHelper.makeAGetAPICallToT5(getURL(), getQueryParams());
        lBupaUserGoalAPIResult.setResult(res);
        APICallManager.setAPICallTime(pContext, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        return lBupaUserGoalAPIResult;
    }
}
