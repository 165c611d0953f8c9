/*
 * Posts the chosen campaign team as JSON to the user's campaign endpoint. Once the call returns,
 * it records a call time under the GetCampaignInfo key, not this task's own tag. It returns the
 * constant "success"; an exception instead reaches the owner as null through the base class.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

public class CampaignJoinTeamAsyncTask extends BupaAsyncTask {

    @NonNull
    private final String mUserKey;

    @NonNull
    private final BupaCampaignTeam mTeam;

    public CampaignJoinTeamAsyncTask(@NonNull final BupaActivity pBupaActivity,
                                     @NonNull final String pUserKey,
                                     @NonNull final BupaCampaignTeam pTeam) {
        super(pBupaActivity, Constants.AsyncTasks.CampaignJoinTeamAsyncTask);
        mUserKey = pUserKey;
        mTeam = pTeam;
    }

    private String getJSONString() {
        return JSONHelper.toJson(mTeam);
    }

    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        // The {userKey} placeholder in the path is replaced with the user key before the POST.
        HTTPHelper.makeAPostAPICallWithJsonAsPostBody("api/campaign/user/{userKey}".replace("{userKey}", mUserKey), getJSONString());
        //setAPICallTime
        APICallManager.setAPICallTime(pContext, Constants.AsyncTasks.GetCampaignInfo, null, null);
        return "success";
    }
}
