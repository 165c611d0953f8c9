/*
 * Loads activity events for a user and action, merges per-fragment visibility flags and writes the
 * events into the local event feed. doAPICall builds the "api/activities/v5/{action}/{userKey}"
 * path, is gated by APICallManager with mAction as qualifier, and records the call time on a
 * non-null response. doInBackgroundSafely maps the calling fragment to 0, 1, 2 or -1 and hands the
 * response to saveToDB. saveToDB runs setValidFragments before the old feed rows are deleted and
 * the new ones inserted, because setValidFragments reads each event's stored row.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Optional;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.fragments.ProfileFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.eventFeed;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public final class GetEventFeedAsyncTask extends BupaAsyncTask {
    private final String mUserKey;
    /**
     * Fills the {action} segment of the path and is also passed as the qualifier to canICallAPI
     * and setAPICallTime.
     */
    private final String mAction;

    public GetEventFeedAsyncTask(BupaFragment caller, String userKey, String action) {
        super(caller, Constants.AsyncTasks.GetEventFeedAsyncTask);
        this.mUserKey = userKey;
        this.mAction = action;
    }

    public GetEventFeedAsyncTask(Context context, String userKey, String action) {
        super(context, Constants.AsyncTasks.GetEventFeedAsyncTask);
        this.mUserKey = userKey;
        this.mAction = action;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws IOException {
        String response = doAPICall(context, false);
        BupaEventFeed[] result = null;

        // Map the calling fragment to the id used when setting the feed's valid-fragment flags.
        Optional<Integer> callingFragmentIdOptional = getFragmentOptional().transform(fragment -> {
            if (fragment instanceof HomeFragment) {
                return 0;
            } else if (fragment instanceof ProfileFragment) {
                return 1;
            } else if (fragment instanceof FriendsFragment) {
                return 2;
            } else {
                return -1;
            }
        });

        // When there is no calling fragment, the response is fetched but not saved, and null is
        // returned.
        if (callingFragmentIdOptional.isPresent()) {
            result = saveToDB(response, callingFragmentIdOptional.get());
        }
        return result;
    }

    public static BupaEventFeed[] saveToDB(String response, int callingFragment) {
        BupaEventFeed[] bupaEventFeeds = null;
        if (StringHelper.isNotNullOrEmpty(response)) {
            bupaEventFeeds = JSONHelper.fromJsonList(response, BupaEventFeed[].class);
            if (bupaEventFeeds != null && bupaEventFeeds.length > 0) {
                setValidFragments(bupaEventFeeds, callingFragment);
                // Once the table holds over 500 feed rows they are all deleted before the insert;
                // otherwise the new events are added to the cached feed.
                T5DBHelper.deleteEventFeedRelated();
                T5DBHelper.manageBupaFeedListUpdateInsert(bupaEventFeeds);
            }
        }
        return bupaEventFeeds;
    }

    private static void setValidFragments(BupaEventFeed[] bupaEventFeeds, int callingFragment) {
        // Stored flags are copied first and the caller's flag is then set, so flags only
        // accumulate. For example, an event already valid on Home that is fetched again from
        // Profile (1) ends valid on both. A callingFragment of -1 adds no flag.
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

    public String doAPICall(Context context, boolean isBackgroundTask) throws IOException {
        if (context == null) {
            return null;
        }

        Constants.APIState state = APICallManager.canICallAPI(context, asyncTasks, mAction);
        if (state == Constants.APIState.noInfo || state == Constants.APIState.ready) {
            // For example, action "A" and userKey "42" give "api/activities/v5/A/42".
            String apiPath = "api/activities/v5/{action}/{userKey}"
                    .replace("{userKey}", mUserKey)
                    .replace("{action}", mAction);
            String response;
            if (isBackgroundTask) {
                HashMap<String, String> isBackgroundParam = new HashMap<>();
                isBackgroundParam.put("isBackground", "true");
                response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(apiPath, isBackgroundParam);
            } else {
                response = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(apiPath, null);
            }
            if (response != null) {
                APICallManager.setAPICallTime(context, asyncTasks, new Date(), mAction);
            }
            return response;
        } else {
            return null;
        }
    }
}
