/*
 * Updates the user's first and last name on the server, first uploading a profile image if the
 * caller says one is present. A progress dialog is shown before the work starts, provided a
 * context is still available. After the name call, the task stamps the profile, event-feed and
 * leaderboard requests through APICallManager. It returns the name call's response string.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

import java.util.HashMap;

public final class UpdateAccountAsyncTask extends BupaAsyncTask {
    // MEMBERS
    private final String userKey, firstName, lastName;
    /**
     * Set from the constructor; when false, the image upload is skipped entirely.
     */
    private boolean mHasImage = false;

    public UpdateAccountAsyncTask(final BupaFragment bupaFragment, final String userKey, final String firstName, final String lastName, final boolean hasImage) {
        super(bupaFragment, Constants.AsyncTasks.UpdateAccountAsyncTask);

        this.userKey = userKey;
        this.firstName = firstName;
        this.lastName = lastName;
        mHasImage = hasImage;
    }

    @Override
    protected void onPreExecute() {
        // The context may already be gone when the task starts, so the dialog is shown only if one
        // is present.
        final Optional<Context> optionalContext = getOptionalContext();
        if (optionalContext.isPresent()) {
            DialogHelper.showProgressDialog(optionalContext.get(), null, optionalContext.get().getString(R.string.updating_account_Loading_text));
        }
    }

    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        if (mHasImage) {
            // The upload's return value is ignored. An exception from it propagates and stops the
            // task before the name update runs. The upload is sent with the file name
            // user_image.png and an empty query map.
            HTTPHelper.makeAPICallToT5WithImage(c, "User/UpdateProfileImage/"
                    + userKey, getUpdateImageQueryParams(), "user_image.png");
        }

        // The stamps below run whenever this call returns without throwing, even if its response
        // is null.
        final String back = HTTPHelper.makeAGetAPICallToT5("User/UpdateName", getQueryParams());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, null);
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.profile.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.friends.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.profile.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);
        return back;
    }

    /**
     * The user key and both names are sent as query parameters of a GET request.
     */
    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userKey", userKey);
        queryParams.put("firstName", firstName);
        queryParams.put("lastName", lastName);
        return queryParams;
    }

    /**
     * Returns a new empty map on every call, so the image upload receives no extra query
     * parameters.
     */
    private static HashMap<String, String> getUpdateImageQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        return queryParams;
    }
}
