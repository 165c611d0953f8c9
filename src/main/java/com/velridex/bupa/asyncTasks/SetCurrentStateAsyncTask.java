package com.velridex.bupa.asyncTasks;

import com.velridex.bupa.utility.HTTPHelper;

import java.io.IOException;
import java.util.HashMap;

public final class SetCurrentStateAsyncTask extends BupaAsyncTaskNoContext {
    // MEMBERS
    private final String mUserKey;
    private final int stateId;

    // FUNCTIONS
    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("userKey", mUserKey);
        queryParams.put("stateId", Integer.toString(stateId));
        return queryParams;
    }

    // INITIALIZATION
    public SetCurrentStateAsyncTask(final String userKey, final int stateId){
        mUserKey = userKey;
        this.stateId = stateId;
    }

    @Override
    protected Object doInBackgroundSafely() throws IOException {
        return doAPICall();
    }

    /**
     * This performs the API call, so it can also be used as a normal (blocking) function call.
     * @return the server response
     * @throws IOException if the call fails
     */
    public String doAPICall() throws IOException {
        return HTTPHelper.makeAGetAPICallToT5("UserSession/setCurrentState", getQueryParams());
    }
}
