/*
 * Fetches the services list from "api/bupaservices" and returns the raw response string, with no
 * throttling check and no database write.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.io.IOException;

public class GetBupaServicesAsyncTask extends BupaAsyncTask {
    public GetBupaServicesAsyncTask (BupaActivity bupaActivity) {
        super(bupaActivity, Constants.AsyncTasks.GetBupaServicesAsyncTask);
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws IOException {
        String response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/bupaservices", null);
        return response;
    }
}
