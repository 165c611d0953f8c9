/*
 * Registers a device push token with the backend for one user by POSTing a JSON object holding the
 * token, user name, user key and a fixed GCM platform value. The task's result is the server's
 * response string.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

public class SendGCMRegistrationIdToBackendAsyncTask extends BupaAsyncTask {

    private final String userName;
    private final String userKey;
    private final String deviceToken;

    public SendGCMRegistrationIdToBackendAsyncTask(final BupaActivity bupaActivity, final String deviceToken, final String userName, final String userKey) {
        super(bupaActivity, Constants.AsyncTasks.SendGCMRegistrationIdToBackendAsyncTask);

        this.deviceToken = deviceToken;
        this.userName = userName;
        this.userKey = userKey;
    }

    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        // The body is assembled by hand, with each value wrapped in quotes exactly as given. For
        // example, token t, name n and key k give
        // {"deviceToken":"t","Username":"n","userKey":"k","pushplatform":"GCM"}.
        String jsonPost = "{";
        jsonPost += "\"deviceToken\":";
        jsonPost += "\"" + deviceToken + "\"";
        jsonPost += ",\"Username\":";
        jsonPost += "\"" + userName + "\"";
        jsonPost += ",\"userKey\":";
        jsonPost += "\"" + userKey + "\"";
        jsonPost += ",\"pushplatform\":";
        jsonPost += "\"GCM\"";
        jsonPost += "}";

        return HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse("User/RegisterWithPushNotifications", jsonPost);
    }

}
