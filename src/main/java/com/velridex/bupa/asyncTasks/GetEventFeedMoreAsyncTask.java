/*
 * Loads further activity events for a user and action, starting from a given event id, and merges
 * them into the local event feed. Unlike GetEventFeedAsyncTask, it makes no APICallManager check,
 * records no call time and does not delete feed rows before inserting. doInBackgroundSafely
 * fetches the events through doAPICall and maps the calling fragment to 0, 1, 2 or -1. saveToDB
 * then runs setValidFragments on the parsed events before manageBupaFeedListUpdateInsert writes
 * them.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Optional;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.fragments.ProfileFragment;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.eventFeed;

import java.io.IOException;
import java.util.HashMap;

public class GetEventFeedMoreAsyncTask extends BupaAsyncTask{
    private final String mUserKey;
    private final String mAction;
    private final long mFromEventId;

    /**
     * fromEventId must be non-null, because assigning it to the long field unboxes it and a null
     * throws NullPointerException.
     */
    public GetEventFeedMoreAsyncTask (BupaFragment caller, String userKey, String action, Long fromEventId) {
        super(caller, Constants.AsyncTasks.GetEventFeedMoreAsyncTask);
        this.mUserKey = userKey;
        this.mAction = action;
        this.mFromEventId = fromEventId;
    }

    private HashMap<String, String> getQueryParams () {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("fromEventId", Long.toString(mFromEventId));
        return queryParams;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws Exception {
        String response = doAPICall();

        Optional<BupaFragment> callingFragmentOptional = getFragmentOptional();

        BupaEventFeed[] result = null;
        // Without a calling fragment, the response is fetched but discarded, and null is returned.
        if (callingFragmentOptional.isPresent()) {
            // Map the calling fragment to the id used when setting the feed's valid-fragment flags.
            int callingFragment = -1;
            if (callingFragmentOptional.get() instanceof HomeFragment) {
                callingFragment = 0;
            } else if (callingFragmentOptional.get() instanceof ProfileFragment) {
                callingFragment = 1;
            } else if (callingFragmentOptional.get() instanceof FriendsFragment) {
                callingFragment = 2;
            }
            result = GetEventFeedMoreAsyncTask.saveToDB(response, callingFragment);
        }
        return result;
    }

    private static BupaEventFeed[] saveToDB(String response, int callingFragment) {
        BupaEventFeed[] result = null;
        if (StringHelper.isNotNullOrEmpty(response)) {
            result = JSONHelper.fromJsonList(response, BupaEventFeed[].class);
            // An empty array writes nothing but is still returned, while a null or empty response
            // returns null.
            if (result != null && result.length > 0) {
                setValidFragments(result, callingFragment);
                T5DBHelper.manageBupaFeedListUpdateInsert(result);
            }
        }
        return result;
    }

    private static void setValidFragments(BupaEventFeed[] bupaEventFeeds, int callingFragment) {
        // Flags from any stored row are copied before the caller's flag is set. So a page fetched
        // from Friends (2) keeps an event's earlier Home visibility and adds Friends.
        for (BupaEventFeed bF : bupaEventFeeds) {
            eventFeed existingEventFeed = T5DBHelper.getEventFeedByID(bF.getId());
            if (existingEventFeed != null) {
                bF.setValidOnHomeFragment(existingEventFeed.getValidOnHomeFragment());
                bF.setValidOnFriendsFragment(existingEventFeed.getValidOnFriendsFragment());
                bF.setValidOnProfileFragment(existingEventFeed.getValidOnProfileFragment());
            }

            switch (callingFragment) {
                case 0:
                    bF.setValidOnHomeFragment(true);
                    break;

                case 1:
                    bF.setValidOnProfileFragment(true);
                    break;

                case 2:
                    bF.setValidOnFriendsFragment(true);
                    break;
            }
        }
    }

    private String doAPICall() throws IOException {
        // For example, action "A" and userKey "42" give "api/activities/v5/A/42", with fromEventId
        // sent as a query parameter.
        String apiPath = "api/activities/v5/{action}/{userKey}"
                .replace("{userKey}", mUserKey)
                .replace("{action}", mAction);
        String response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(apiPath, getQueryParams());
        return response;
    }
}
