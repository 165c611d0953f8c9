/*
 * Background sync that refreshes the signed-in user's home screen data. The framework calls
 * onPerformSync on a worker thread. It initialises the app singleton and loads the user that has a
 * session from the local database. If that user has a key, it runs a fixed sequence of blocking
 * API calls, most of which write their result to the database. Without a user or key the sync only
 * logs.
 */
package com.velridex.bupa.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.asyncTasks.GetBarChartAsyncTask;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetEventFeedAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserProfileAsyncTask;
import com.velridex.bupa.asyncTasks.SetCurrentStateAsyncTask;
import com.velridex.bupa.core.BarChartStrings;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;

import java.io.IOException;
import java.util.Date;

import timber.log.Timber;

class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialise) {
        super(context, autoInitialise);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        Log.d(SyncAdapter.class.getSimpleName(), "SYNC CALLED!");

        final Context context = getContext();
        // Runs before the database read below, since a sync may start the process with no activity
        // having run first.
        AppSingleton.initialise(context);

        BupaUser bupaUser = T5DBHelper.getBupaUserWithSession();
        // A null user, or a null or empty user key, skips every API call, because each request
        // below is made with that key.
        if (bupaUser != null && StringHelper.isNotNullOrEmpty(bupaUser.getUserKey()))
            callAllHomeAPIsToRefresh(context, bupaUser);
        else
            Log.d(SyncAdapter.class.getSimpleName(), "User could not be retrieved!");

        Log.d(SyncAdapter.class.getSimpleName(), "SYNC FINISHED!");
    }

    private static void callAllHomeAPIsToRefresh(Context context, BupaUser bupaUser) {
        // All six calls share one try block and run in order, so an IOException from any of them
        // skips the rest. For example, a failure in getUserGoal leaves the event feed, campaign
        // info and profile unrefreshed. Only IOException is caught here.
        try {
            setUserSessionState(bupaUser);
            getBarChart(context, bupaUser);
            getUserGoal(context, bupaUser);
            getEventFeed(context, bupaUser);
            getCampaignInfo(context, bupaUser);
            getUserProfile(context, bupaUser);

        } catch (IOException ex) {
            Timber.e(ex, "callAllHomeAPIsToRefresh");
        }
    }

    private static void setUserSessionState(BupaUser user) throws IOException {
        // Sends the user's current state with the value 8; nothing from this request is saved to
        // the database.
        new SetCurrentStateAsyncTask(user.getUserKey(), 8).doAPICall();
    }

    private static void getCampaignInfo(Context context, BupaUser bupaUser) throws IOException {
        GetCampaignInfoAsyncTask.saveToDB(new GetCampaignInfoAsyncTask(context, bupaUser.getUserKey()).doAPICall(context, true));
    }

    private static void getUserGoal(Context context, BupaUser bupaUser) throws IOException {
        // The goal request is made for the date and time at the moment of the call.
        GetUserGoalAsyncTask.saveToDB(new GetUserGoalAsyncTask(context, bupaUser.getUserKey(), new Date()).doAPICall(context, true));
    }

    private static void getEventFeed(Context context, BupaUser bupaUser) throws IOException {
        GetEventFeedAsyncTask.saveToDB(new GetEventFeedAsyncTask(context, bupaUser.getUserKey(), Constants.EventFeedActions.home.name()).doAPICall(context, true), 0);
    }

    private static void getBarChart(Context context, BupaUser bupaUser) throws IOException {
        // Unlike the other refreshes, the bar chart result is checked and saved only when the
        // request returned something.
        final BarChartStrings barChartStrings = new GetBarChartAsyncTask(context, bupaUser.getUserKey()).doAPICall(context, true);
        if (barChartStrings != null)
            GetBarChartAsyncTask.saveToDB(barChartStrings);
    }

    private static void getUserProfile(Context context, BupaUser user) throws IOException {
        GetUserProfileAsyncTask.saveToDB(context, new GetUserProfileAsyncTask(context, user.getUserKey()).doAPICall(context, true));
    }
}
