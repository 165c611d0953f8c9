/*
 * Posts a motivation message from one user to a friend and reduces the outcome to the string
 * success or fail. getJSONString fills a Motivation object from the three constructor values and
 * serialises it with JSONHelper. doInBackgroundSafely posts that JSON and checks the returned
 * status code.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.Motivation;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.com.constants.Constants;

public class SendMotivationAsyncTask extends BupaAsyncTask {

    private final String mFromUserKey;
    /**
     * The friend's numeric ID, sent as the recipient's user ID in the body.
     */
    private final long mToFriendID;
    private final String mMessage;

    public SendMotivationAsyncTask(final BupaActivity bupaActivity, final String fromUserKey, final long toFriendId, final String message) {
        super(bupaActivity, Constants.AsyncTasks.SendMotivationAsyncTask);
        mFromUserKey = fromUserKey;
        mToFriendID = toFriendId;
        mMessage = message;
    }

    private String getJSONString() {
        final Motivation motivation = new Motivation();
        motivation.setFromUserKey(mFromUserKey);
        motivation.setToUserID(mToFriendID);
        motivation.setMessage(mMessage);
        return JSONHelper.toJson(motivation);
    }

    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        final int returnCode = HTTPHelper.makeAPostAPICallWithJsonAsPostBody("api/Motivation", getJSONString());
        // Only HTTP 204 No Content counts as success. Any other code, including 200, yields fail.
        if (returnCode == 204) {
            return "success";
        } else {
            return "fail";
        }
    }

}
