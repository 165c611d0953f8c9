/*
 * Marks one user goal complete on the server for a given day and stores the goal list the server
 * sends back in the local database. It then calls APICallManager.setAPICallTime for the profile,
 * event-feed, bar chart, goal, leaderboard and badge requests. The constructor captures the goal
 * ID, date and user key. doInBackgroundSafely builds the query from the ID and date, puts the key
 * in the URL path, and hands the raw response plus the date to saveToDB. The array that saveToDB
 * returns is the task's result, and it is null when the response is empty.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A subclass of {@link BupaAsyncTask} that is responsible for completing User Goals and persisting the User Goals
 * returned by the server
 */
public final class GoalCompleteAsyncTask extends BupaAsyncTask {

    /**
     * Server-side ID of the user goal to complete; it is sent as the id query parameter.
     */
    private final int mUserGoalID;
    /**
     * Day the completion applies to; it is formatted into the query and also attached to the
     * result so that each saved goal is built with it.
     */
    private final Date mDate;
    private final String mUserKey;

    public GoalCompleteAsyncTask(final BupaFragment bupaFragment, final Date date, final int userGoalID, final String userKey) {
        super(bupaFragment, Constants.AsyncTasks.GoalCompleteAsyncTask);
        mUserGoalID = userGoalID;
        mDate = date;
        mUserKey = userKey;
    }

    /**
     * Creates the HashMap for the query params for the HTTPHelper.makeAGetAPICallToT5WithAcceptJSON() call
     *
     * @return a {@link java.util.HashMap}
     */
    public HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("id", Integer.toString(mUserGoalID));
        // Only the calendar day is sent, as zero-padded yyyy-MM-dd in the formatter's default time
        // zone, and the time of day is dropped. Locale.ENGLISH keeps the output in ASCII digits
        // whatever the device locale is.
        queryParams.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(mDate));
        return queryParams;
    }

    /**
     * Does a GET call completing the User Goal and persists the User Goals the server returns
     *
     * @param c the Context given to the BupaAsyncTask
     * @return a BupaUserGoal[]
     * @throws Exception .
     */
    @Override
    public Object doInBackgroundSafely(final Context c) throws Exception {
        final BupaUserGoalAPIResult bupaUserGoalAPIResult = new BupaUserGoalAPIResult();
        // The user key goes into the URL path while id and date go in the query string. The
        // response text is kept unparsed so saveToDB can both check it for emptiness and parse it.
        bupaUserGoalAPIResult.setResult(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/goals/CompleteTaskWithUSGID/" + mUserKey, getQueryParams()));
        bupaUserGoalAPIResult.setDate(mDate);

        // Saving happens before the call-time updates, so an exception while parsing or saving
        // propagates and skips every setAPICallTime call below.
        final BupaUserGoal[] back = saveToDB(bupaUserGoalAPIResult);

        // GetUserProfileAsyncTask is stamped three times: once with no action, then once each for
        // the home and profile actions.
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, null);
        // now refresh all of the activities
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.profile.name());
        // The event feed is stamped for the home, friends and profile actions; the remaining
        // request kinds are stamped with no action.
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.friends.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.profile.name());
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetBarChartAsyncTask, null, null);
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);
        APICallManager.setAPICallTime(c, Constants.AsyncTasks.GetUserBadgesAsyncTasks, null, null);

        return back;
    }

    /**
     * Returns null and writes nothing when the holder is null or its result text is null or empty.
     * Otherwise it parses the text into a goal array and passes each goal to
     * T5DBHelper.insertOrReplaceUserGoal.
     */
    private static BupaUserGoal[] saveToDB(final BupaUserGoalAPIResult bupaUserGoalAPIResult) {
        BupaUserGoal[] back = null;

        if (bupaUserGoalAPIResult != null && StringHelper.isNotNullOrEmpty(bupaUserGoalAPIResult.getResult())) {
            back = JSONHelper.fromJsonList(bupaUserGoalAPIResult.getResult(), BupaUserGoal[].class);

            for (final BupaUserGoal bupaUserGoal : back) {
                // Each goal is converted to its database form using the request date, so the
                // stored record carries the day the completion was for.
                T5DBHelper.insertOrReplaceUserGoal(bupaUserGoal.createUserGoalGreenDAO(bupaUserGoalAPIResult.getDate()));
            }
        }
        return back;
    }
}
