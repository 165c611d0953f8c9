/*
 * Fetches the user's third-party app list from the ThirdPartyGetAppDetails endpoint when
 * APICallManager allows it, and caches the list in the local database. doInBackgroundSafely asks
 * canICallAPI whether the call may run and sends fixed query flags plus the stored user key from
 * getQueryParams. It records the call time on a non-null response, then passes the response to
 * saveToDB, which parses ThirdPartyApp objects and inserts or replaces them.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public final class GetAppsAsyncTask extends BupaAsyncTask {

    public GetAppsAsyncTask(BupaFragment fragment) {
        super(fragment, Constants.AsyncTasks.GetAppsAsyncTask);
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws Exception {
        ThirdPartyApp[] result = null;
        Constants.APIState state = APICallManager.canICallAPI(context, asyncTasks, null);
        // Any other state skips the request, and the task returns null.
        if (state == Constants.APIState.noInfo || state == Constants.APIState.ready) {
            String response = HTTPHelper.makeAGetAPICallToT5("ThirdPartyGetAppDetails/GetAppDetails", getQueryParams(context));
            if (response != null) {
                APICallManager.setAPICallTime(context, asyncTasks, new Date(), null);
            }
            // Runs even when response is null; only a non-null parsed array is written to the
            // database.
            result = saveToDB(response);
        }
        return result;
    }

    private static HashMap<String, String> getQueryParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the user key from the stored Bupa user, so that user must exist in the database
        // before this task runs.
        String bupaUserKey = String.valueOf(T5DBHelper.getBupaUser(context).getUserKey());
        params.put("userKey", bupaUserKey);
        params.put("retinaDisplay", String.valueOf(0));
        params.put("HKAvailable", String.valueOf(0));
        params.put("isAndroidDevice", String.valueOf(1));
        params.put("platform", "Android");
        return params;
    }

    private static ThirdPartyApp[] saveToDB(String response) {
        ThirdPartyApp[] apps = JSONHelper.fromJsonList(response, ThirdPartyApp[].class);
        if (apps != null) {
            T5DBHelper.insertOrReplaceThirdPartyApps(Arrays.asList(apps));
        }
        return apps;
    }
}
