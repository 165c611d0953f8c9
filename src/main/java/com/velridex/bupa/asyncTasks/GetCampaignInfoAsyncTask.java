/*
 * Fetches the user's current campaign and mirrors it into the local CampaignInfo table. doAPICall
 * performs the GET against "api/v3/campaign/user/" plus the user key. It is normally gated by
 * APICallManager, using the task key and mCallingFragment. doInBackgroundSafely pipes the response
 * into the public static saveToDB, which stores the first campaign or clears the table when the
 * server returns an empty array.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.BupaCampaignInfo;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.CampaignInfo;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public final class GetCampaignInfoAsyncTask extends BupaAsyncTask {
    private final String mUserKey;
	/**
	 * Passed as the qualifier to canICallAPI and setAPICallTime; it is null for the activity and
	 * context constructors.
	 */
	private final String mCallingFragment;

    public GetCampaignInfoAsyncTask(BupaFragment caller, String userKey, String currentFragment) {
        super(caller, Constants.AsyncTasks.GetCampaignInfo);
        this.mUserKey = userKey;
		this.mCallingFragment = currentFragment;
    }

    public GetCampaignInfoAsyncTask(BupaActivity caller, String userKey) {
        super(caller, Constants.AsyncTasks.GetCampaignInfo);
        this.mUserKey = userKey;
		this.mCallingFragment = null;
    }

    public GetCampaignInfoAsyncTask(Context context, String userKey) {
        super(context, Constants.AsyncTasks.GetCampaignInfo);
        this.mUserKey = userKey;
		this.mCallingFragment = null;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws IOException {
        return saveToDB(doAPICall(context, false));
    }

    public static CampaignInfo saveToDB(String response) {
        if (StringHelper.isNotNullOrEmpty(response)) {
            BupaCampaignInfo[] bcInfos = JSONHelper.fromJsonList(response, BupaCampaignInfo[].class);
            // Only the first campaign is converted and stored; for example, a response holding two
            // campaigns stores and returns bcInfos[0] only.
            if (bcInfos.length > 0) {
                CampaignInfo cInfo = BupaCampaignInfo.ConvertToGreenDao(bcInfos[0]);
                T5DBHelper.insertOrReplaceCampaignInfo(cInfo);
                return cInfo;
            } else if (bcInfos.length == 0) {
                // When webservice return an empty array, it means no campaign is running for the user. So need to depopulate the table.
                T5DBHelper.deleteAllCampaignInfo();
                return null;
            }
        }
        // A null or empty response leaves the table untouched and returns null.
        return null;
    }

    public String doAPICall(Context context, boolean isBackgroundTask) throws IOException {
        // With no context, the throttle check and call-time recording are skipped and the request
        // is made directly.
        if (context == null) {
            if (isBackgroundTask) {
                HashMap<String, String> isBackgroundParam = new HashMap<>();
                isBackgroundParam.put("isBackground", "true");
                return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v3/campaign/user/" + mUserKey, isBackgroundParam);
            } else {
                return HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v3/campaign/user/" + mUserKey, null);
            }
        }

        Constants.APIState state = APICallManager.canICallAPI(context, asyncTasks, mCallingFragment);
        if (state == Constants.APIState.noInfo || state == Constants.APIState.ready) {
            String response;
            if (isBackgroundTask) {
                HashMap<String, String> isBackgroundParam = new HashMap<>();
                isBackgroundParam.put("isBackground", "true");
                response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v3/campaign/user/" + mUserKey, isBackgroundParam);
            } else {
                response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v3/campaign/user/" + mUserKey, null);
            }
            // A null response leaves the recorded call time unchanged.
            if (response != null) {
                APICallManager.setAPICallTime(context, asyncTasks, new Date(), mCallingFragment);
            }
            return response;
        } else {
            // When the call is not allowed, no request is made, and saveToDB receives null and
            // returns null.
            return null;
        }
    }
}
