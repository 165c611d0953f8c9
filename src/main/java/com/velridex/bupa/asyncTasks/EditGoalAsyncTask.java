/*
 * Sends an edit of an existing goal to "api/goals/edit" as a JSON POST body built from the
 * constructor arguments. The constructor captures every field, getEditGoalObject copies them into
 * a BupaAddGoal, and getJSONString serialises that object. doInBackgroundSafely posts the JSON and
 * wraps the raw response string in a BupaUserGoalAPIResult along with mDate, which is never part
 * of the request body.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.ConfigureGoalActivity;
import com.velridex.bupa.core.BupaAddGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;

public class EditGoalAsyncTask extends BupaAsyncTask {
    private final Integer mGoalId;
    private final String mDescription;
    private final Integer mGoalFrequencyId;
    private final Integer mGoalTarget;
    private final Date mDate;
    private final Integer mUserSelectedGoalId;
    private final Boolean mIsPrivate;
    private final long[] mPrivacyTeamIDs;
	private final String mUserKey;

    /**
     * Registers under the GetUserGoalAsyncTask key, the same key that doInBackgroundSafely later
     * passes to setAPICallTime.
     */
    public EditGoalAsyncTask (ConfigureGoalActivity goalActivity, String userKey, Integer goalId, String description, Integer goalFrequencyId,
                              Integer goalTarget, Date date, Integer userSelectedGoalId, Boolean isPrivate, long[] privacyTeamIDs) {
        super (goalActivity, Constants.AsyncTasks.GetUserGoalAsyncTask);
        mUserKey = userKey;
        mGoalId = goalId;
        mDescription = description;
        mGoalFrequencyId = goalFrequencyId;
        mGoalTarget = goalTarget;
        mDate = date;
        mUserSelectedGoalId = userSelectedGoalId;
        mIsPrivate = isPrivate;
        mPrivacyTeamIDs = privacyTeamIDs;
    }

    private String getJSONString () {
        BupaAddGoal addGoal = getEditGoalObject();
        return JSONHelper.toJson(addGoal);
    }

    /**
     * Public so callers can build the same request object. mDate is not copied here, so the date
     * travels only on the result.
     */
    public BupaAddGoal getEditGoalObject () {
        BupaAddGoal addGoal = new BupaAddGoal();
        addGoal.setUserKey(mUserKey);
        addGoal.setGoalId(mGoalId);
        addGoal.setText(mDescription);
        addGoal.setGoalFrequencyId(mGoalFrequencyId);
        addGoal.setGoalTarget(mGoalTarget);
        addGoal.setUserSelectedGoalId(mUserSelectedGoalId);
        addGoal.setIsPrivate(mIsPrivate);
        addGoal.setPrivacyTeamIDs(mPrivacyTeamIDs);
        return addGoal;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws Exception {
        // The result carries the goal date back alongside the server response.
        BupaUserGoalAPIResult apiResult = new BupaUserGoalAPIResult();
        apiResult.setDate(mDate);
        String result = HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse("api/goals/edit", getJSONString());
        apiResult.setResult(result);
        // Passes null for both the time and the fragment qualifier. No canICallAPI check runs
        // first, so the edit is posted on every run.
        APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        return apiResult;
    }
}
