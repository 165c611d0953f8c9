/*
 * Disconnects one third-party application from the current user's account. When the server
 * responds, it records a new call time for the apps request. The user key is read from the local
 * database inside the background call, so it reflects the stored user at run time rather than at
 * construction.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public class ThirdPartyDisconnectAsyncTask extends BupaAsyncTask {

    private final long mThirdPartyID;

    public ThirdPartyDisconnectAsyncTask(final BupaActivity bupaActivity, final long thirdPartyID){
        // The task is registered with the GetAppsAsyncTask identifier, the same one that is
        // stamped after a non-null response.
        super(bupaActivity, Constants.AsyncTasks.GetAppsAsyncTask);
        mThirdPartyID = thirdPartyID;
    }

    private HashMap<String, String> getQueryParams(final Context c) {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userKey", T5DBHelper.getBupaUser(c).getUserKey());
        queryParams.put("thirdPartyApplicationID", String.valueOf(mThirdPartyID));
        return queryParams;
    }


    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        final String back = HTTPHelper.makeAGetAPICallToT5("ThirdPartyDisconnect/DisconnectThirdParty", getQueryParams(c));
        // A null response skips the stamp and is returned unchanged as the result.
        if (back != null) {
            APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetAppsAsyncTask, null, null);
        }
        return back;
    }

}
